/*
 * EasyPermissions 的替身（发布的 3.0.0 是 AAR，其 androidx 依赖在 Maven 构建中无法解析）：
 * 交给 Android 自己的运行时权限调用。
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class EasyPermissions {
	public static boolean hasPermissions(Context context, String... perms) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true; // Android 6 之前安装时即已授予
		}
		for (String perm : perms) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The rationale is ignored here; EasyPermissions shows it in a dialog before asking again.
	 */
	public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
		activity.requestPermissions(perms, requestCode);
	}
}
