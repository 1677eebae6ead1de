package base.common.app.data.service.client.request.header.info;

/**
 * Device and version details, copied here by the login screen.
 */
public class DeviceInfo {
    public static String deviceId;
    public static int versionCode;
    public static String versionName;
    public static String deviceModel;
}
