package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.*;
import kd.bos.servicehelper.*;

/** fbp 替身：业务工具，本位币取组织的 basecurrency。 */
public class TmcBusinessBaseHelper {

    public static DynamicObject getBaseCurrency(long orgId) {
        DynamicObject org = BusinessDataServiceHelper.loadSingle(orgId, "bos_org", "basecurrency");
        return org == null ? null : org.getDynamicObject("basecurrency");
    }
}
