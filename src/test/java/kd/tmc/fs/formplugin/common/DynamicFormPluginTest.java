/*
 * Checks DynamicFormPlugin's read and write helpers on an agent deduction form opened under a
 * settlement bill. Values are set on the header and on entry row 0, then read back as primary
 * keys, records, amounts, strings and raw values. isBotpCreate is expected to follow the parent's
 * sourcebilltype.
 */
package kd.tmc.fs.formplugin.common;

import static java.util.Arrays.asList;
import static kd.tmc.fs.example.FsExample.*;
import static org.junit.Assert.*;

import java.math.*;

import org.junit.*;

import kd.bos.form.*;

public class DynamicFormPluginTest {

    @Test
    public void setsByPkReadsBackAndTellsBotpCreate() {
        login();
        // The parent has no plugins; it only holds sourcebilltype for the child.
        FormView parent = FormView.open("fs_settlementbill", null);
        DynamicFormPlugin plugin = new DynamicFormPlugin();
        FormView.open(FORM, parent, plugin);
        plugin.setValue("receivecompany", HQ);
        plugin.getModel().createNewEntryRow("entryentity");
        plugin.setValue("paycompany", EAST, 0);
        plugin.setValue("payamount", BigDecimal.TEN, 0);
        plugin.setValue("deductiontype", "agentdeduction");
        // Only DynamicFormPlugin is attached, so receiveamount is expected to stay at zero while
        // row 0 pays ten, and isbackfill is expected to read false.
        assertEquals(asList(100L, 101L, HQ, EAST, BigDecimal.ZERO, BigDecimal.TEN, "agentdeduction", false),
                asList(plugin.getPk("receivecompany"), plugin.getPk("paycompany", 0), plugin.getDynamicObject("receivecompany"),
                        plugin.getDynamicObject("paycompany", 0), plugin.getBigDecimal("receiveamount"),
                        plugin.getBigDecimal("payamount", 0), plugin.getString("deductiontype"), plugin.getValue("isbackfill")));
        // A source type of a single space is expected to count as not created by conversion.
        parent.getModel().setValue("sourcebilltype", " ");
        assertFalse(plugin.isBotpCreate());
        parent.getModel().setValue("sourcebilltype", "cas_paybill");
        assertTrue(plugin.isBotpCreate());
    }
}
