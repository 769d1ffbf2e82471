package kd.bos.context;

/** 平台替身：请求上下文（宿主登录的用户、组织）。 */
public class RequestContext {

    private static long userId;

    private static long orgId;

    public static void login(long loginUserId, long loginOrgId) {
        userId = loginUserId;
        orgId = loginOrgId;
    }

    /**
     * Every instance reads one static login shared by all threads, unlike the platform, where
     * get() returns the current request's context.
     */
    public static RequestContext get() {
        return new RequestContext();
    }

    public long getUserId() {
        return userId;
    }

    public long getOrgId() {
        return orgId;
    }
}
