/*
 * Checks that the settlement bill holds its currency at the login org's base currency: org 100
 * (HQ) has basecurrency CNY, so setting USD is expected to leave the CNY record itself in place.
 */
package kd.tmc.fs.formplugin.settlementbill;

import static kd.tmc.fs.example.FsExample.*;
import static org.junit.Assert.assertSame;

import org.junit.*;

import kd.bos.entity.datamodel.*;
import kd.bos.form.*;

public class SettlementBillEditTest {

    @Test
    public void currencyStaysLoginOrgBaseCurrency() {
        login();
        DataModel model = FormView.open("fs_settlementbill", null, new SettlementBillEdit()).getModel();
        model.setValue("currency", USD);
        assertSame(CNY, model.getValue("currency"));
    }
}
