/*
 * Narrows the list's receiving-organization filter column to organizations that appear on saved
 * bills. When that column sets its filter, every fs_agentdeduction record whose receivecompany id
 * is not 0 is loaded, and their company ids are added as an in condition on id.
 */
package kd.tmc.fs.formplugin.deduction;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 代扣付/统收统付挂账列表插件
 */
public class AgentDeductionList extends AbstractListPlugin {

    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        super.filterColumnSetFilter(args);
        CommonFilterColumn filterCol = (CommonFilterColumn) args.getSource();
        // Applies only to columns whose field name starts with "receivecompany.". Companies shared
        // by several bills collapse to one id in the set, and each loaded bill is expected to have
        // a receivecompany object.
        if (StringUtils.startsWith(filterCol.getFieldName(),"receivecompany.")) {
            DynamicObject[] agentDeductions = BusinessDataServiceHelper.load("fs_agentdeduction", "receivecompany", new QFilter("receivecompany.id", QCP.not_equals, 0).toArray());
            Set<Long> receiveCompanyIds = Arrays.stream(agentDeductions).map(d -> (Long) d.getDynamicObject("receivecompany").getPkValue()).collect(Collectors.toSet());
            args.getQFilters().add(new QFilter("id", QCP.in, receiveCompanyIds));
        }
    }
}
