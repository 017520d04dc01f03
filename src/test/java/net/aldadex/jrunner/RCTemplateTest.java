/*
 * Checks that RCTemplate writes values as RC string literals. Quotes and backslashes are doubled,
 * the exec text goes into RCDATA 12001 ending in an escaped NUL, and no ICON statement appears
 * without an icon.
 */
package net.aldadex.jrunner;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RCTemplateTest {

    @Test
    void writesValuesAsRcStringLiterals() {
        final String rc = RCTemplate.builder()
                .version("1,2,0,0")
                .companyName("Acme")
                .productName("Tool")
                .copyright("(C) Acme")
                .description("Runs \"it\"")
                .comments("")
                .exec("copy \"C:\\a b\" %*")
                .build()
                .generateString();

        // The Java exec value reads copy "C:\a b" %*.
        assertTrue(rc.contains("12001 RCDATA BEGIN \"copy \"\"C:\\\\a b\"\" %*\\0\" END\n"), rc);
        assertTrue(rc.contains("VALUE \"FileDescription\", \"Runs \"\"it\"\"\"\n"), rc);
        assertTrue(rc.contains("VALUE \"ProductName\", \"Tool\"\n"), rc);
        assertFalse(rc.contains(" ICON "), rc);
    }
}
