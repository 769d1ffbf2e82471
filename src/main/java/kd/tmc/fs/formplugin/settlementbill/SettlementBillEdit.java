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
            RequestContext requestContext = RequestContext.get();
            long orgId = requestContext.getOrgId();
            // 法人币
            DynamicObject curreny = TmcBusinessBaseHelper.getBaseCurrency(orgId);
            this.getModel().setValue("currency", curreny);
        }
    }
    
}
