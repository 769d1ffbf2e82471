/*
 * Drives the bill's edit form. F7 pickers for the receive company, the header receive account and
 * the entry pay accounts are filtered by authorization, account status, classification, account
 * type, company, currency and settlement center, and accounts already chosen on the bill are
 * excluded. Property changes cascade: a receive account fills receive currency, center and scorg,
 * then clears entry pay accounts whose currency or opening bank no longer match. A pay account
 * fills its row's currency, and company changes clear dependent accounts. Entry pay amounts are
 * summed into receiveamount, and while isbackfill is set the header comment is copied into each
 * row's transfercomment.
 */
package kd.tmc.fs.formplugin.deduction;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.enums.AcctClassifyEnum;
import kd.tmc.fbp.common.enums.AcctTypeEnum;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fs.common.enums.AgentDeductionTypeEnum;

/**
 * 代扣付/统收统付挂账表单插件
 */
public class AgentDeductionEdit extends AbstractFormPlugin {

    /**
     * Property holding the base data object inside each element of an account's currency
     * collection. Only the first element's value is ever used as the account currency.
     */
    private static final String FBASEDATAID = "fbasedataid";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.setReceiveCompany();
        this.setReceiveAccount();
        this.setPayAccount();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // Defaults the receiving organization of a new bill to the organization of the current
        // request.
        this.getModel().setValue("receivecompany", Long.valueOf(RequestContext.get().getOrgId()));
    }

    private void setReceiveCompany() {
        BasedataEdit receiveCompany = (BasedataEdit) this.getControl("receivecompany");
        // Limits the organization list to the ids the helper returns as authorized for the current
        // user, for this application, entity and permission item.
        receiveCompany.addBeforeF7SelectListener(beforeF7SelectEvent -> {
            Long userId = Long.valueOf(RequestContext.get().getUserId());
            List<Long> authOrgIds = TmcOrgDataHelper.getAuthorizedBankOrgId(userId, "fs", "fs_agentdeduction", "47150e89000000ac");
            ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            showParameter.getListFilterParameter().setFilter(new QFilter("id", QCP.in, authOrgIds));
        });
    }

    private void setPayAccount() {
        BasedataEdit payAccount = (BasedataEdit) this.getControl("payaccount");
        payAccount.addBeforeF7SelectListener(beforeF7SelectEvent -> {
            StringBuilder sb = new StringBuilder();
            // All three prerequisites are checked before anything returns, so a single tip lists
            // every missing field. The receive account is only required for the AGENT_DEDUCTION
            // type.
            if (Objects.isNull(this.getModel().getValue("center"))) {
                sb.append(ResManager.loadKDString("请先选择“结算中心“。", "AgentDeductionEdit_0", "tmc-fs-formplugin"));
            }
            if (Objects.equals(AgentDeductionTypeEnum.AGENT_DEDUCTION.getValue(), this.getModel().getValue("deductiontype")) && Objects.isNull(this.getModel().getValue("receiveaccount"))) {
                sb.append(ResManager.loadKDString("请先选择“收款账号“。", "AgentDeductionEdit_1", "tmc-fs-formplugin"));
            }
            if (Objects.isNull(this.getModel().getValue("paycompany"))) {
                sb.append(ResManager.loadKDString("请先选择“付款资金组织“。", "AgentDeductionEdit_2", "tmc-fs-formplugin"));
            }
            // Cancelling keeps the picker closed. It also guarantees that center and paycompany
            // are non-null for the casts further down.
            if (sb.length() > 0) {
                this.getView().showTipNotification(sb.toString());
                beforeF7SelectEvent.setCancel(true);
                return;
            }

            ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            // Single select, since each entry row holds one pay account.
            showParameter.setMultiSelect(false);
            //境内账号
            QFilter qFilterChina = this.getFilterChina();
            //币种过滤
            this.appendCurrencyFilter(qFilterChina);
            //非收款账户
            QFilter acctTypeFilter = new QFilter("accttype", QCP.not_equals, AcctTypeEnum.IN.getValue());
            //付款公司
            QFilter companyFilter = new QFilter("company", QCP.equals, ((DynamicObject) this.getModel().getValue("paycompany")).getPkValue());
            //过滤表内、表头已选中账号
            QFilter bankAccountFilter = new QFilter("id", QCP.not_in, this.getAllBankAccountIds());
            //开户银行为结算中心的账号
            QFilter openBankFilter = new QFilter("bank", QCP.equals, ((DynamicObject) this.getModel().getValue("center")).getPkValue());
            // Final condition: status normal or closing, inner classification, the optional
            // currency match, type not IN, owned by the pay company, not already used on this
            // bill, and opened at the selected center bank.
            showParameter.getListFilterParameter().setFilter(qFilterChina.and(acctTypeFilter).and(companyFilter).and(bankAccountFilter).and(openBankFilter));
        });
    }

    /**
     * Returns nothing, so its conditions reach the caller only through and() on the passed filter.
     * For AGENT_DEDUCTION the account must match the receive currency, with 0 used when none is
     * set. Then the first entry row that has a pay currency adds a match on that currency and ends
     * the method. For example, rows with pay currencies null, A and B add only A.
     */
    private void appendCurrencyFilter(QFilter qFilterChina) {
        if (Objects.equals(AgentDeductionTypeEnum.AGENT_DEDUCTION.getValue(), this.getModel().getValue("deductiontype"))) {
            //选择币种后，只能选择与之对应的币种账号
            DynamicObject receiveCurrency = (DynamicObject) this.getModel().getValue("receivecurrency");
            QFilter currencyFilter = new QFilter("currency.fbasedataid", QCP.equals, receiveCurrency == null ? 0 : receiveCurrency.getPkValue());
            qFilterChina.and(currencyFilter);
        }
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        if (CollectionUtils.isEmpty(entryEntity)) {
            return;
        }
        for (DynamicObject row : entryEntity) {
            DynamicObject payCurrency = row.getDynamicObject("paycurrency");
            if (Objects.nonNull(payCurrency)) {
                QFilter currencyFilter = new QFilter("currency.fbasedataid", QCP.equals, payCurrency.getPkValue());
                qFilterChina.and(currencyFilter);
                return;
            }
        }
    }

    /**
     * Base condition shared by both account pickers: status normal or closing, and classification
     * equal to INNER_ACCOUNT.
     */
    private QFilter getFilterChina() {
        //账户状态
        QFilter statusFilter = new QFilter("acctstatus", QCP.in, new String[]{"normal", "closing"});
        //境内账号
        QFilter acctClassifyFilter = new QFilter("acctclassify", QCP.equals, AcctClassifyEnum.INNER_ACCOUNT.getValue());
        return statusFilter.and(acctClassifyFilter);
    }

    private void setReceiveAccount() {
        BasedataEdit receiveAccount = (BasedataEdit) this.getControl("receiveaccount");
        // A receive company is required first. The list then excludes OUT accounts, keeps accounts
        // owned by that company, and drops ids already used on this bill.
        receiveAccount.addBeforeF7SelectListener(beforeF7SelectEvent -> {
            if (Objects.isNull(this.getModel().getValue("receivecompany"))) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择“收款资金组织“。", "AgentDeductionEdit_3", "tmc-fs-formplugin"));
                beforeF7SelectEvent.setCancel(true);
                return;
            }
            ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            //非付款账户
            QFilter acctTypeFilter = new QFilter("accttype", QCP.not_equals, AcctTypeEnum.OUT.getValue());
            QFilter companyFilter = new QFilter("company", QCP.equals, ((DynamicObject) this.getModel().getValue("receivecompany")).getPkValue());
            QFilter bankAccountFilter = new QFilter("id", QCP.not_in, this.getAllBankAccountIds());
            showParameter.getListFilterParameter().setFilter(this.getFilterChina().and(acctTypeFilter).and(companyFilter).and(bankAccountFilter));
        });
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Dispatches on the changed field name, and only one branch runs per event.
        String name = e.getProperty().getName();
        // clearFields runs first and prunes entry pay accounts using the currency carried in the
        // new value itself. setReceiveCurrency then reloads the account to refresh receive
        // currency, center and scorg.
        if (Objects.equals(name, "receiveaccount")) {
            //收款账号变更后，同步收款币种并清除不匹配的分录付款账号
            this.clearFields(e);
            //自动根据账号带入币种
            this.setReceiveCurrency(e);
        } else if (Objects.equals(name, "payaccount")) {
            //自动根据账号带入币种
            this.setPayCurrency(e);
        } else if (Objects.equals(name, "payamount")) {
            // A payamount change in any row re-sums every row into the header receiveamount.
            this.reCalculation();
        } else if (Objects.equals(name, "comment")) {
            this.fillTransferComment(e);
        } else if (Objects.equals(name, "isbackfill")) {
            // Only switching isbackfill on copies the header comment into every row. Switching it
            // off leaves the rows as they are.
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            //勾选回填摘要且有分录
            if (!CollectionUtils.isEmpty(entryEntity) && this.getModel().getDataEntity().getBoolean("isbackfill")) {
                OrmLocaleValue ormLocaleValue = (OrmLocaleValue) this.getModel().getValue("comment");
                this.fillEntryEntity(ormLocaleValue, entryEntity);
            }
        } else if (Objects.equals(name, "receivecompany")) {
            //清空收款账号、分录付款账号
            this.getModel().setValue("receiveaccount", null);
            // Every entry row's pay account is cleared along with the header receive account.
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            for (int i = 0; i < entryEntity.size(); i++) {
                this.getModel().setValue("payaccount", null, i);
            }
        } else if (Objects.equals(name, "paycompany")) {
            //清空付款账号
            this.getModel().setValue("payaccount", null);
        }
    }

    /**
     * Builds the exclusion set used by both pickers from the header receive account and every
     * row's pay account. The set absorbs duplicates, and a bill with neither gives an empty set.
     */
    private Set<Object> getAllBankAccountIds() {
        // 表头选中的收款账号、表内选中的付款账号都不能再选
        Set<Object> bankAccountIds = new HashSet<>();
        // 表头收款账号ID
        DynamicObject receiveAccount = (DynamicObject) this.getModel().getValue("receiveaccount");
        if (Objects.nonNull(receiveAccount)) {
            bankAccountIds.add(receiveAccount.getPkValue());
        }
        // 表内付款账号ID
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        for (DynamicObject row : entryEntity) {
            if (Objects.nonNull(row.get("payaccount"))) {
                bankAccountIds.add(row.getDynamicObject("payaccount").getPkValue());
            }
        }
        return bankAccountIds;
    }

    private void clearFields(PropertyChangedArgs e) {
        // Reads only the first change in the set. A cleared account clears receive currency and
        // stops. Otherwise the currency is the first element of the account's currency collection,
        // or null, and entry pay accounts are pruned by currency and then by opening bank.
        DynamicObject receiveAccount = (DynamicObject) e.getChangeSet()[0].getNewValue();
        if (receiveAccount == null) {
            this.getModel().setValue("receivecurrency", null);
        } else {
            //币种
            DynamicObjectCollection currencyCollection = receiveAccount.getDynamicObjectCollection("currency");
            DynamicObject currency = CollectionUtils.isEmpty(currencyCollection) ? null : (DynamicObject) currencyCollection.get(0).get(FBASEDATAID);
            this.getModel().setValue("receivecurrency", currency);
            //清空币种不相等的分录付款账号
            this.clearAccountByCurrency(currency);
            //清空开户银行不相等的分录付款账号
            this.clearAccountByScorg(e);
        }
    }

    private void clearAccountByScorg(PropertyChangedArgs e) {
        // Clears all entry pay accounts when the opening bank differs between the old and new
        // account, counting one missing side as a difference. For example, banks 100 and 200 clear
        // every row, while 100 and 100 keep them. Nothing is cleared when either account is null,
        // as on a first selection.
        DynamicObject oldReceiveAccount = (DynamicObject) e.getChangeSet()[0].getOldValue();
        DynamicObject newReceiveAccount = (DynamicObject) e.getChangeSet()[0].getNewValue();
        if (oldReceiveAccount != null && newReceiveAccount != null) {
            DynamicObject oldBank = oldReceiveAccount.getDynamicObject("bank");
            DynamicObject newBank = newReceiveAccount.getDynamicObject("bank");
            if ((oldBank == null && newBank != null)
                    || (oldBank != null && newBank == null)
                    || (oldBank != null && !Objects.equals(oldBank.getPkValue(), newBank.getPkValue()))) {
                this.clearPayAccount();
            }
        }
    }

    private void clearPayAccount() {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        for (int i = 0; i < entryEntity.size(); i++) {
            this.getModel().setValue("payaccount", null, i);
        }
    }

    private void clearAccountByCurrency(DynamicObject currency) {
        // Rows whose pay currency is set and differs from the given currency lose their pay
        // account, while rows without a pay currency are kept. A null currency or an empty entry
        // clears nothing. For example, currency A with rows A, B and null clears only the B row.
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        if (!CollectionUtils.isEmpty(entryEntity) && currency != null) {
            for (int i = 0; i < entryEntity.size(); i++) {
                DynamicObject row = entryEntity.get(i);
                DynamicObject payCurrency = row.getDynamicObject("paycurrency");
                if (Objects.nonNull(payCurrency) && !Objects.equals(payCurrency.getPkValue(), currency.getPkValue())) {
                    this.getModel().setValue("payaccount", null, i);
                }
            }
        }
    }

    private void fillTransferComment(PropertyChangedArgs e) {
        // Runs only while isbackfill is set and entries exist. Each language row of the new
        // comment is written, by locale id, into the first row's transfercomment value, and that
        // one value object is then set on every row.
        if (this.getModel().getDataEntity().getBoolean("isbackfill")) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            if (CollectionUtils.isEmpty(entryEntity)) {
                return;
            }
            OrmLocaleValue ormLocaleValue = null;
            LocaleDynamicObjectCollection newValues = (LocaleDynamicObjectCollection) e.getChangeSet()[0].getNewValue();
            /*
             * 多语言文本每种语言一行，按语言取出摘要写入首行分录的转账摘要
             * getOrCreateItemByLocaleId(LocaleId)：存在则获取对应行，否则新增一行
             */
            for (DynamicObject newValue : newValues) {
                String localeString = (String) newValue.get("comment");
                DynamicObject localeItem = newValues.getOrCreateItemByLocaleId((String) newValue.get(newValues.getLocaleIdProperty()));
                String localeId = (String) localeItem.getDataStorage().getLocalValue(newValues.getLocaleIdProperty());
                // The first row's value is fetched again on each pass, so every locale accumulates
                // in the same object that fillEntryEntity spreads.
                ormLocaleValue = (OrmLocaleValue) entryEntity.get(0).get("transfercomment");
                ormLocaleValue.put(localeId, localeString);
            }
            this.fillEntryEntity(ormLocaleValue, entryEntity);
        }
    }

    private void fillEntryEntity(OrmLocaleValue ormLocaleValue, DynamicObjectCollection entryEntity) {
        for (int i = 0; i < entryEntity.size(); i++) {
            this.getModel().setValue("transfercomment", ormLocaleValue, i);
        }
    }

    private void reCalculation() {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        // Sums payamount over all rows starting from zero, so an empty entry sets receiveamount to
        // 0. For example, rows of 100.00 and 50.50 give 150.50.
        BigDecimal totalPayAmount = entryEntity.stream().map(d -> d.getBigDecimal("payamount")).reduce(BigDecimal.ZERO, BigDecimal::add);
        this.getModel().setValue("receiveamount", totalPayAmount);
    }

    public void afterAddRow(AfterAddRowEventArgs e) {
        if (this.getModel().getDataEntity().getBoolean("isbackfill")) {
            // Takes the new row to be the last one, at index row count minus one, and gives it the
            // header comment only while isbackfill is set.
            int rowIndex = this.getModel().getEntryRowCount("entryentity") - 1;
            // 新增行带入表头摘要
            this.getModel().setValue("transfercomment", this.getModel().getValue("comment"), rowIndex);
        }
    }

    public void afterDeleteRow(AfterDeleteRowEventArgs e) {
        // Re-sums after a delete, so the header total drops the removed row's amount.
        this.reCalculation();
    }

    private void setPayCurrency(PropertyChangedArgs e) {
        // Reloads the picked account's currency and bank by primary key and writes the first
        // currency into paycurrency of the changed row. Clearing the account clears that row's
        // currency.
        DynamicObject payAccount = (DynamicObject) e.getChangeSet()[0].getNewValue();
        if (payAccount != null) {
            DynamicObject bankAccount = BusinessDataServiceHelper.loadSingle(payAccount.getPkValue(), "bd_accountbanks", "currency, bank");
            if (Objects.nonNull(bankAccount)) {
                //币种
                DynamicObjectCollection currencyCollection = bankAccount.getDynamicObjectCollection("currency");
                if (!CollectionUtils.isEmpty(currencyCollection)) {
                    this.getModel().setValue("paycurrency", currencyCollection.get(0).get(FBASEDATAID), e.getChangeSet()[0].getRowIndex());
                    this.getModel().setValue("receivecurrency", currencyCollection.get(0).get(FBASEDATAID), e.getChangeSet()[0].getRowIndex());
                }
            }
        } else {
            this.getModel().setValue("paycurrency", null, e.getChangeSet()[0].getRowIndex());
        }
    }

    private void setReceiveCurrency(PropertyChangedArgs e) {
        // Reloads the chosen account from bd_accountbanks. Receive currency comes from its first
        // currency, center from its opening bank, and scorg from that bank's org. Clearing the
        // account empties center and scorg, while clearFields already reset receive currency.
        DynamicObject receiveAccount = (DynamicObject) e.getChangeSet()[0].getNewValue();
        if (receiveAccount != null) {
            DynamicObject bankAccount = BusinessDataServiceHelper.loadSingle(receiveAccount.getPkValue(), "bd_accountbanks", "currency, bank");
            if (Objects.nonNull(bankAccount)) {
                //币种
                DynamicObjectCollection currencyCollection = bankAccount.getDynamicObjectCollection("currency");
                if (!CollectionUtils.isEmpty(currencyCollection)) {
                    this.getModel().setValue("receivecurrency", currencyCollection.get(0).get(FBASEDATAID));
                }
                DynamicObject openBank = bankAccount.getDynamicObject("bank");
                this.getModel().setValue("center", openBank);
                this.getModel().setValue("scorg", openBank == null ? null : openBank.get("org"));
            }
        } else {
            this.getModel().setValue("center", null);
            this.getModel().setValue("scorg", null);
        }
    }
}
