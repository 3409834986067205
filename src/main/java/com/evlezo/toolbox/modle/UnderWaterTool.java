/*
 * Offers an under-water camera mode that runs in an external camera app. The constructor checks
 * two camera packages for a boolean resource and caches the answers in two flags. isSupport()
 * combines those flags with a system property, and getIntent() uses the same flags to pick which
 * camera activity to launch, adding an extra that selects the mode.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.SystemProperties;

import com.evlezo.toolbox.R;

public class UnderWaterTool extends BaseTool {
	private static final String PACKAGE_DEFAULT_CAMERA = "com.mediatek.camera";
	private static final String PACKAGE_CAMERA_360 = "com.android.camera";
	/**
	 * Both packages are checked for the same resource name, kept as two constants so either can
	 * change alone.
	 */
	private static final String RESOURCE_NAME_DEFAULT_CAMERA = "config_under_water_supported";
	private static final String RESOURCE_NAME_CAMERA_360 = "config_under_water_supported";

	/**
	 * Set once in the constructor; later installs, removals or resource changes in the camera
	 * packages are not seen by an existing instance.
	 */
	private boolean isDefaultSupport = false;
	private boolean is360CameraSupport = false;

	public UnderWaterTool(Context context) {
		super(context);
		isDefaultSupport = isUnderWaterModeSupport(PACKAGE_DEFAULT_CAMERA,
				RESOURCE_NAME_DEFAULT_CAMERA);
		is360CameraSupport = isUnderWaterModeSupport(PACKAGE_CAMERA_360,
				RESOURCE_NAME_CAMERA_360);
	}

	@Override
	public boolean isSupport() {
		// The property check runs first. Either camera package reporting the resource as true is
		// enough.
		return isPlatformSupport() && (isDefaultSupport || is360CameraSupport);
	}

	@Override
	public int getToolName() {
		return R.string.tool_under_water_mode;
	}

	@Override
	public int getToolIcon() {
		return R.drawable.icon_under_water;
	}

	@Override
	public boolean isExt() {
		return true;
	}

	@Override
	public String getClassName() {
		// Null because isExt() returns true; the launch target comes from getIntent().
		return null;
	}

	@Override
	public Intent getIntent() {
		Intent intent = new Intent();

		// The first package wins when both flags are set. When neither is set, the intent carries
		// no component, only the extra below.
		if (isDefaultSupport) {
			intent.setClassName(PACKAGE_DEFAULT_CAMERA,
					"com.mediatek.camera.CameraActivity");
		} else if (is360CameraSupport) {
			intent.setClassName(PACKAGE_CAMERA_360,
					"com.android.camera.Camera");
		}

		// Added whichever component was chosen, including when none was.
		intent.putExtra("mode_under_water", 1);

		return intent;
	}

	private boolean isPlatformSupport() {
		// Defaults to false, so the tool stays hidden unless the device sets this property to
		// true.
		if (SystemProperties.getBoolean("ro.toolbox.underwater.enable", false))
			return true;
		else
			return false;
	}

	// Reads a boolean resource from the given camera package to see if it offers the under water mode.
	private boolean isUnderWaterModeSupport(String packageName,
			String packageResourceName) {
		boolean configUnderWaterResource = false;
		Context packageContext = null;
		try {
			// A package context for the other app gives access to its resources. An uninstalled
			// package throws NameNotFoundException, which is answered with false.
			packageContext = mContext.createPackageContext(packageName,
					Context.CONTEXT_RESTRICTED);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		Resources resources = packageContext.getResources();
		if (resources != null) {
			// The lookup uses the given package, so the name must be a bool resource declared in
			// that app.
			int resourcesId = resources.getIdentifier(packageResourceName,
					"bool", packageName);
			// getIdentifier returns 0 when no such bool exists, which leaves the result false
			// rather than throwing.
			if (resourcesId > 0) {
				configUnderWaterResource = resources.getBoolean(resourcesId);
			}
		}
		return configUnderWaterResource;
	}
}
