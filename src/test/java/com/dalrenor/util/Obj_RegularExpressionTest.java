/*
 * Checks the email check, with the helper built from a null argument: a dotted name at a subdomain
 * host passes, while a missing host or a space in the name fails.
 */
package com.dalrenor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Obj_RegularExpressionTest {

    @Test
    public void emailCheckTellsGoodAddressesFromBad() {
        Obj_RegularExpression re = new Obj_RegularExpression(null);
        assertTrue(re.isEmailValid("jane.doe@mail.example.com"));
        assertFalse(re.isEmailValid("jane.doe@"));
        assertFalse(re.isEmailValid("jane doe@mail.com"));
    }
}
