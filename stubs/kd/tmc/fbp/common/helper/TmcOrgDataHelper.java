package kd.tmc.fbp.common.helper;

import java.util.*;
import java.util.stream.*;

import kd.bos.dataentity.entity.*;
import kd.bos.orm.query.*;
import kd.bos.servicehelper.*;

/** fbp 替身：组织工具，不做按用户授权，给出全部资金组织（isbankorg）。 */
public class TmcOrgDataHelper {

    public static List<Long> getAuthorizedBankOrgId(Long userId, String appId, String entityName, String permItemId) {
        DynamicObject[] orgs = BusinessDataServiceHelper.load("bos_org", "id", new QFilter("isbankorg", QCP.equals, true).toArray());
        return Arrays.stream(orgs).map(org -> (Long) org.getPkValue()).collect(Collectors.toList());
    }
}
