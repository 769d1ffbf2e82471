/*
 * Drives the agent deduction bill through its edit plugin and its list plugin, with every test
 * logging in and opening a new bill first. The F7 helper makes the given row current before
 * opening a control's list and gets null when the plugin cancels it. Several tests rely on
 * createNewEntryRow making the added row current, so setValue without a row index lands on the
 * last row added, or on the row an F7 was last opened for.
 */
package kd.tmc.fs.formplugin.deduction;

import static java.util.Arrays.asList;
import static kd.tmc.fs.example.FsExample.*;
import static org.junit.Assert.*;

import java.math.*;
import java.util.*;

import org.junit.*;

import kd.bos.dataentity.entity.*;
import kd.bos.entity.datamodel.*;
import kd.bos.filter.*;
import kd.bos.form.*;
import kd.bos.servicehelper.*;

/**
 * 挂账单的表单插件和列表插件
 */
public class AgentDeductionTest {

    /**
     * Both fields are replaced before each test by open.
     */
    private FormView bill;

    private DataModel model;

    @Before
    public void open() {
        login();
        this.bill = FormView.open(FORM, null, new AgentDeductionEdit());
        this.model = this.bill.getModel();
    }

    /**
     * Pass a row index for entry fields; openF7 makes that row the model's current row before the
     * plugin's listener runs.
     */
    private List<DynamicObject> f7(String key, int... row) {
        return this.bill.getControl(key).openF7(row);
    }

    /**
     * Returns the new row's index, and that row also becomes the current row.
     */
    private int addRow() {
        return this.model.createNewEntryRow("entryentity");
    }

    // 代扣付，收款账号 HQ_CNY，一行付款组织 EAST
    private void fillForPayAccount() {
        this.model.setValue("deductiontype", "agentdeduction");
        this.model.setValue("receiveaccount", HQ_CNY);
        // On a new bill this is row 0, and it stays the current row.
        this.model.setValue("paycompany", EAST, this.addRow());
    }

    /**
     * Order is currency, settlement center, settlement org.
     */
    private List<Object> receiveAccountFields() {
        return asList(this.model.getValue("receivecurrency"), this.model.getValue("center"), this.model.getValue("scorg"));
    }

    @Test
    public void newBillTakesLoginOrg() {
        // assertSame requires the registered HQ record itself, not merely a record with the same
        // id.
        assertSame(HQ, this.model.getValue("receivecompany"));
    }

    @Test
    public void receiveCompanyF7OffersFundOrgs() {
        assertEquals(asList(HQ, EAST), this.f7("receivecompany"));
    }

    @Test
    public void receiveAccountF7OffersCompanyInnerAccounts() {
        // Of HQ's six accounts only these two are expected: HQ_USD is offered although its status
        // is closing, while HQ_BANK (other bank), HQ_OUT (pay only), HQ_CLOSED and HQ_OUTER are
        // not.
        this.model.setValue("payaccount", HQ_BANK, this.addRow());
        assertEquals(asList(HQ_CNY, HQ_USD), this.f7("receiveaccount"));
    }

    @Test
    public void payAccountF7OffersRowCompanyAccountsAtCenter() {
        this.fillForPayAccount();
        // Of EAST's accounts, EAST_IN (receive only), EAST_USD (other currency) and EAST_BANK
        // (other bank) are expected to be left out.
        assertEquals(asList(EAST_CNY, EAST_OUT), this.f7("payaccount", 0));
        this.model.setValue("payaccount", EAST_CNY, 0);
        this.model.setValue("paycompany", EAST, this.addRow());
        // Once row 0 uses EAST_CNY, row 1 is expected to be offered only EAST_OUT.
        assertEquals(asList(EAST_OUT), this.f7("payaccount", 1));
    }

    @Test
    public void f7TipsForEachMissingField() {
        this.model.setValue("receivecompany", null);
        assertNull(this.f7("receiveaccount"));
        this.fillForPayAccount();
        // The center is cleared while the receive account is still set, so the center is the only
        // field missing.
        this.model.setValue("center", null);
        assertNull(this.f7("payaccount", 0));
        this.model.setValue("receiveaccount", null);
        // Clearing the receive account is expected to clear the center too, so the center is
        // restored to leave only the receive account missing.
        this.model.setValue("center", CENTER);
        assertNull(this.f7("payaccount", 0));
        this.model.setValue("deductiontype", "unified");
        // Under deduction type unified, a missing receive account no longer cancels the F7, so
        // this call adds no tip.
        assertNotNull(this.f7("payaccount", 0));
        this.model.setValue("paycompany", null);
        assertNull(this.f7("payaccount", 0));
        // One tip for each of the four cancelled F7s, in the order they happened.
        assertEquals(asList("请先选择“收款资金组织“。", "请先选择“结算中心“。", "请先选择“收款账号“。", "请先选择“付款资金组织“。"), this.bill.getTips());
    }

    @Test
    public void payAccountF7TakesRowCurrencyUnlessAgentDeduction() {
        this.model.setValue("center", CENTER);
        this.model.setValue("receivecurrency", CNY);
        this.model.setValue("paycompany", EAST, this.addRow());
        this.model.setValue("paycurrency", USD, this.addRow());
        // deductiontype is left empty here, and the expected list follows paycurrency USD rather
        // than receivecurrency CNY.
        assertEquals(asList(EAST_USD), this.f7("payaccount", 0));
    }

    @Test
    public void receiveAccountCarriesCenterAndClearsPayAccounts() {
        this.fillForPayAccount();
        // HQ_CNY's currency, its bank CENTER, and CENTER's org HQ.
        assertEquals(asList(CNY, CENTER, HQ), this.receiveAccountFields());
        this.model.setValue("payaccount", EAST_CNY);
        this.model.setValue("receiveaccount", HQ_OUT);
        // HQ_OUT has the same bank and currency as HQ_CNY, so the row's pay account is expected to
        // stay.
        assertSame(EAST_CNY, this.model.getValue("payaccount"));
        this.model.setValue("receiveaccount", HQ_USD);
        assertNull(this.model.getValue("payaccount"));
        this.model.setValue("payaccount", EAST_CNY);
        this.model.setValue("receiveaccount", HQ_BANK);
        // HQ_BANK keeps the currency CNY but changes the bank, and that alone is expected to clear
        // the pay account.
        assertNull(this.model.getValue("payaccount"));
        this.model.setValue("receiveaccount", null);
        assertEquals(asList(null, null, null), this.receiveAccountFields());
    }

    @Test
    public void payAccountSetsAndClearsPayCurrency() {
        this.model.setValue("payaccount", EAST_USD, this.addRow());
        // Choosing a USD pay account is expected to set the row currency and also the header
        // receive currency, even without a receive account.
        assertEquals(asList(USD, USD), asList(this.model.getValue("paycurrency"), this.model.getValue("receivecurrency")));
        this.model.setValue("payaccount", null);
        assertNull(this.model.getValue("paycurrency"));
    }

    @Test
    public void receiveAmountSumsRows() {
        this.model.setValue("payamount", BigDecimal.TEN, this.addRow());
        this.model.setValue("payamount", BigDecimal.ONE, this.addRow());
        // assertEquals uses BigDecimal.equals, so the total 10 + 1 must also have scale 0.
        assertEquals(BigDecimal.valueOf(11), this.model.getValue("receiveamount"));
        this.model.deleteEntryRow("entryentity", 0);
        assertEquals(BigDecimal.ONE, this.model.getValue("receiveamount"));
    }

    @Test
    public void backfillCopiesCommentWhenTicked() {
        this.addRow();
        this.model.setValue("comment", text("水电费"));
        this.addRow();
        // Row 0 was added before the comment and row 1 after it; with backfill off, both are
        // expected to keep an empty multilingual value.
        assertEquals(asList(new OrmLocaleValue(), new OrmLocaleValue()), rows(this.model, "transfercomment"));
        this.model.setValue("isbackfill", true);
        // Ticking backfill is expected to copy the existing comment into rows added earlier.
        assertEquals(asList(text("水电费"), text("水电费")), rows(this.model, "transfercomment"));
        this.model.setValue("comment", text("工资"));
        this.addRow();
        // A later comment change is expected to update rows 0 and 1, and new row 2 is expected to
        // receive it as well.
        assertEquals(asList(text("工资"), text("工资"), text("工资")), rows(this.model, "transfercomment"));
    }

    @Test
    public void companyChangeClearsItsAccounts() {
        this.fillForPayAccount();
        this.model.setValue("payaccount", EAST_CNY);
        this.model.setValue("payaccount", EAST_OUT, this.addRow());
        // Opening the F7 for row 0 makes row 0 current, so the next setValue without an index
        // changes row 0's pay company, not row 1's.
        this.f7("paycompany", 0);
        this.model.setValue("paycompany", HQ);
        // Only the row whose company changed is expected to lose its account.
        assertEquals(asList(null, EAST_OUT), rows(this.model, "payaccount"));
        this.model.setValue("receivecompany", EAST);
        assertNull(this.model.getValue("receiveaccount"));
        // A new receive company is expected to clear the header account and the pay account on
        // every row.
        assertEquals(asList(null, null), rows(this.model, "payaccount"));
    }

    @Test
    public void listColumnOffersOrgsOfSavedBills() {
        this.model.setValue("receivecompany", EAST);
        FormView blank = FormView.open(FORM, null, new AgentDeductionEdit());
        blank.getModel().setValue("receivecompany", null);
        // Two bills are saved: one with receive company EAST and a blank one with no receive
        // company.
        BusinessDataServiceHelper.put(FORM, this.model.getDataEntity(), blank.getModel().getDataEntity());
        // Only organizations used by saved bills are expected; HQ appears in no saved bill and the
        // blank bill adds nothing.
        assertArrayEquals(new Object[]{EAST}, new CommonFilterColumn("receivecompany.name", "bos_org").loadItems(new AgentDeductionList()));
        // The scorg column is expected to offer all three registered organizations, in the order
        // login registered them.
        assertArrayEquals(new Object[]{HQ, EAST, OFFICE}, new CommonFilterColumn("scorg.name", "bos_org").loadItems(new AgentDeductionList()));
    }
}
