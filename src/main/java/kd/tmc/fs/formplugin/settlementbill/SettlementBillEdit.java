/*
 * Bill edit plugin that, whenever the currency field changes, replaces the value with the base
 * currency looked up for the current request's organization.
 */
package kd.tmc.fs.formplugin.settlementbill;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;

public class SettlementBillEdit  extends AbstractBillPlugIn {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }
    public void propertyChanged(PropertyChangedArgs e) {
        String propName = e.getProperty().getName();
        if ("currency".equals(propName)){
            // The organization comes from the request context, not from any field on the bill.
            long orgId = RequestContext.get().getOrgId();
            // 法人币
            DynamicObject baseCurrency = TmcBusinessBaseHelper.getBaseCurrency(orgId);
            // Writes back to the same field that raised this event, so the user's chosen currency
            // is discarded.
            this.getModel().setValue("currency", baseCurrency);
        }
    }
    
}
