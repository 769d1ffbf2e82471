/*
 * Builds a fixed set of currencies, organizations, settlement centers and bank accounts as
 * in-memory records, registers them after setting the login user and org, then runs the agent
 * deduction bill, its list filter column and a settlement bill in one scripted sequence, printing
 * each result under a label. The static records and the login, text and rows helpers are also
 * imported by the test classes, which call login before opening any form. The steps in main depend
 * on their order: later calls read the current entry row and the values left by earlier calls, so
 * reordering them changes what each printed line shows.
 */
package kd.tmc.fs.example;

import java.math.*;
import java.util.*;
import java.util.stream.*;

import kd.bos.context.*;
import kd.bos.dataentity.entity.*;
import kd.bos.entity.datamodel.*;
import kd.bos.filter.*;
import kd.bos.form.*;
import kd.bos.servicehelper.*;
import kd.tmc.fs.formplugin.common.*;
import kd.tmc.fs.formplugin.deduction.*;
import kd.tmc.fs.formplugin.settlementbill.*;

/**
 * 启动示例：代替平台登录、放入资料，打开各表单并像用户一样操作，打印每项功能的结果。
 */
public class FsExample {

    /**
     * The same id is also passed to BusinessDataServiceHelper.put in main to store this bill's
     * data package under that entity name.
     */
    public static final String FORM = "fs_agentdeduction";
    /**
     * Currencies carry only an id and a name, so ids 1 and 2 are what primary-key reads and
     * comparisons see.
     */
    public static final DynamicObject CNY = record(1L, "人民币"), USD = record(2L, "美元");
    // 组织：两个资金组织、一个非资金组织；结算中心（其组织为结算组织）和另一开户银行
    public static final DynamicObject HQ = record(100L, "总部", "isbankorg", true, "basecurrency", CNY),
            EAST = record(101L, "华东", "isbankorg", true), OFFICE = record(102L, "行政部"),
            CENTER = record(200L, "中心", "org", HQ), BANK = record(201L, "工行");
    // 银行账户：公司、开户银行、币种、“收付属性 分类 状态”
    public static final DynamicObject HQ_CNY = account(300L, HQ, CENTER, CNY, "inout inner normal"),
            HQ_USD = account(301L, HQ, CENTER, USD, "inout inner closing"),
            HQ_BANK = account(302L, HQ, BANK, CNY, "inout inner normal"),
            HQ_OUT = account(303L, HQ, CENTER, CNY, "out inner normal"),
            HQ_CLOSED = account(304L, HQ, CENTER, CNY, "inout inner closed"),
            HQ_OUTER = account(305L, HQ, CENTER, CNY, "inout outer normal"),
            EAST_CNY = account(310L, EAST, CENTER, CNY, "inout inner normal"),
            EAST_OUT = account(311L, EAST, CENTER, CNY, "out inner normal"),
            EAST_IN = account(312L, EAST, CENTER, CNY, "in inner normal"),
            EAST_USD = account(313L, EAST, CENTER, USD, "inout inner normal"),
            EAST_BANK = account(314L, EAST, BANK, CNY, "inout inner normal");

    /**
     * Sets id and name, then reads the varargs as alternating field name and value. For example,
     * record(200L, name, "org", HQ) gives a record whose org field is HQ. An odd number of varargs
     * throws ArrayIndexOutOfBoundsException on the last name, and a name that is not a String
     * throws ClassCastException.
     */
    private static DynamicObject record(long id, String name, Object... values) {
        DynamicObject record = new DynamicObject();
        record.set("id", id);
        record.set("name", name);
        for (int i = 0; i < values.length; i += 2) {
            record.set((String) values[i], values[i + 1]);
        }
        return record;
    }

    /**
     * The currency field is a one-row collection that holds the currency under fbasedataid. kinds
     * must contain at least three space-separated words, read in order as accttype, acctclassify
     * and acctstatus; for example, "out inner normal" gives out, inner and normal. Fewer than
     * three words throws ArrayIndexOutOfBoundsException. The name joins the records' toString
     * values with the kinds text.
     */
    private static DynamicObject account(long id, DynamicObject company, DynamicObject bank, DynamicObject currency, String kinds) {
        DynamicObjectCollection currencies = new DynamicObjectCollection();
        currencies.add(record(0L, "", "fbasedataid", currency));
        String[] kind = kinds.split(" ");
        return record(id, company + "/" + bank + "/" + currency + " " + kinds, "company", company, "bank", bank,
                "currency", currencies, "accttype", kind[0], "acctclassify", kind[1], "acctstatus", kind[2]);
    }

    // 登录总部，放入资料
    public static void login() {
        // Org 100 is HQ's id. AgentDeductionTest expects a new bill to take HQ as receivecompany,
        // and SettlementBillEditTest expects HQ's basecurrency CNY.
        RequestContext.login(1L, 100L);
        BusinessDataServiceHelper.put("bd_currency", CNY, USD);
        BusinessDataServiceHelper.put("bos_org", HQ, EAST, OFFICE);
        BusinessDataServiceHelper.put("bd_finorginfo", CENTER, BANK);
        // The entity names here are the ones the forms and filter columns load from; the bos_org
        // filter column in main can only offer the three organizations put here.
        BusinessDataServiceHelper.put("bd_accountbanks", HQ_CNY, HQ_USD, HQ_BANK, HQ_OUT, HQ_CLOSED, HQ_OUTER,
                EAST_CNY, EAST_OUT, EAST_IN, EAST_USD, EAST_BANK);
    }

    /**
     * Builds a multilingual value that holds only the zh_CN text.
     */
    public static OrmLocaleValue text(String zh) {
        OrmLocaleValue text = new OrmLocaleValue();
        text.put("zh_CN", zh);
        return text;
    }

    /**
     * Returns one element per row of entryentity, in row order, with null wherever the field is
     * null.
     */
    public static List<Object> rows(DataModel model, String key) {
        return model.getEntryEntity("entryentity").stream().map(row -> row.get(key)).collect(Collectors.toList());
    }

    private static void print(String label, Object... values) {
        System.out.println(label + "：" + Arrays.toString(values));
    }

    public static void main(String[] args) {
        // Login has to come first, so the new bill sees the login org and the F7 lists find the
        // registered records.
        login();
        FormView bill = FormView.open(FORM, null, new AgentDeductionEdit());
        DataModel model = bill.getModel();
        print("收款组织", model.getValue("receivecompany"));
        // AgentDeductionTest expects HQ and EAST, the organizations flagged isbankorg; OFFICE is
        // left out.
        print("收款组织F7", bill.getControl("receivecompany").openF7());
        model.setValue("receivecompany", null);
        // With no receive company this F7 is expected to be cancelled, which prints null and
        // records a tip.
        print("收款账号F7", bill.getControl("receiveaccount").openF7());
        model.setValue("receivecompany", HQ);
        // Compare receiveAccountF7OffersCompanyInnerAccounts, which expects HQ_CNY and HQ_USD for
        // HQ.
        print("收款账号F7", bill.getControl("receiveaccount").openF7());
        model.setValue("deductiontype", "agentdeduction");
        // The new row becomes row 0 and the current row, so the later setValue calls without a row
        // index write to it.
        model.createNewEntryRow("entryentity");
        // The receive account and the row's pay company are still empty under agentdeduction, so
        // this F7 is expected to be cancelled with a tip.
        print("付款账号F7", bill.getControl("payaccount").openF7(0));
        model.setValue("receiveaccount", HQ_CNY);
        model.setValue("paycompany", EAST);
        // With receive account HQ_CNY and pay company EAST on row 0, the tests expect EAST_CNY and
        // EAST_OUT.
        print("付款账号F7", bill.getControl("payaccount").openF7(0));
        // Taken from HQ_CNY: its currency CNY, its bank CENTER, and CENTER's org HQ.
        print("收款币种、中心、结算组织", model.getValue("receivecurrency"), model.getValue("center"), model.getValue("scorg"));
        model.setValue("payaccount", EAST_CNY);
        print("付款币种", model.getValue("paycurrency"));
        model.setValue("receiveaccount", HQ_USD);
        // HQ_USD has a different currency from HQ_CNY, and
        // receiveAccountCarriesCenterAndClearsPayAccounts expects the pay account to be cleared in
        // that case.
        print("换币种后付款账号、付款币种", model.getValue("payaccount"), model.getValue("paycurrency"));
        model.setValue("receiveaccount", null);
        // Clearing the receive account is expected to empty both fields.
        print("清空后中心、结算组织", model.getValue("center"), model.getValue("scorg"));
        model.setValue("payamount", BigDecimal.TEN);
        model.createNewEntryRow("entryentity");
        // createNewEntryRow made the new row current, so ONE goes to row 1 while TEN stays on row
        // 0, and the total is 10 + 1 = 11.
        model.setValue("payamount", BigDecimal.ONE);
        print("收款金额", model.getValue("receiveamount"));
        model.deleteEntryRow("entryentity", 0);
        // Removing row 0 leaves only the row paying 1, so the total drops to 1.
        print("删行后收款金额", model.getValue("receiveamount"));
        model.setValue("isbackfill", true);
        model.setValue("comment", text("代扣工资"));
        model.createNewEntryRow("entryentity");
        // With backfill ticked, every row is expected to carry the comment, including the row
        // added after it was set.
        print("转账摘要", rows(model, "transfercomment"));
        model.setValue("payaccount", EAST_OUT);
        model.setValue("receivecompany", EAST);
        // Changing the receive company is expected to clear the receive account and every row's
        // pay account, so this prints nulls.
        print("改收款组织后付款账号", rows(model, "payaccount"));
        // Saves the bill, whose receive company is now EAST, so the filter column below has a
        // saved bill to read.
        BusinessDataServiceHelper.put(FORM, model.getDataEntity());
        // The cast passes the returned array as the values array itself, so each organization
        // prints as its own item.
        print("列表过滤列", (Object[]) new CommonFilterColumn("receivecompany.name", "bos_org").loadItems(new AgentDeductionList()));

        FormView settlement = FormView.open("fs_settlementbill", null, new SettlementBillEdit());
        settlement.getModel().setValue("currency", USD);
        // Expected to print CNY, the login org's base currency, even though USD was just set.
        print("结算单币种", settlement.getModel().getValue("currency"));
        DynamicFormPlugin plugin = new DynamicFormPlugin();
        // A second bill form opened under the settlement view, with only DynamicFormPlugin
        // attached, so the plugin's isBotpCreate reads the parent's sourcebilltype.
        FormView.open(FORM, settlement, plugin);
        plugin.setValue("receivecompany", EAST);
        settlement.getModel().setValue("sourcebilltype", "cas_paybill");
        // getPk is expected to give 101, EAST's id, and isBotpCreate is expected to give true once
        // the parent's source type is cas_paybill.
        print("取值、isBotpCreate", plugin.getPk("receivecompany"), plugin.getDynamicObject("receivecompany"), plugin.isBotpCreate());
    }
}
