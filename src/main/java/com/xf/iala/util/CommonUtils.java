/*
 * Static helpers with no instance state: soft keyboard and HTML text display, store, app and share
 * launching through intents, asset and resource reading, unit and angle arithmetic, bitmap
 * handling, window flags and snackbars. The scroll helpers share the default SharedPreferences: a
 * RecyclerView's position is stored under key + "_position" and key + "_offset", and a
 * ScrollView's offset under key + "_scrollY". A save must come before the matching restore with
 * the same key, or the restore falls back to 0. The snackbar helpers form a chain, showSnackbar →
 * showSnackbarWithColor → showSnackbarWithListener → showSnackbarFull, and each step fills in one
 * default; the purchase prompt also ends in showSnackbarFull. Several helpers post work through a
 * Handler built on the calling thread, so they must be called from a thread with a Looper,
 * normally the main thread.
 */
package com.xf.iala.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.store.model.StoreType;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xf.iala.AppPreferences;
import com.xf.iala.FeatureEnum;
import com.xf.iala.IalaApplication;
import com.xf.iala.LanguageEnum;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.activity.PurchaseActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Utility functions
 *
 */
public class CommonUtils {
	/**
	 * Tag passed to every Log call in this class.
	 */
	private static final String LOG_TAG = "z";
	

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // The keyboard is hidden through the focused view's window token, so with no focused view
        // there is no token and the call returns without doing anything.
        if (focusedView == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }
	    
    /*
     * This method converts html ascii code and other formatting to actual tags
     * usuable for html display within a text object
     */
    public static void setHtmlWithLinks(TextView panel, String content) {
    	if (content == null || panel == null) {
    		return;
    	}

		// Linkify scans a copy of the text, and only its new links are added so the HTML anchors
		// stay. A null panel or content is a no-op.
		CharSequence sequence = Html.fromHtml(content, null, new ListTagHandler());
		
		// These flags pick the kinds of plain text that Linkify turns into links: web URLs, e-mail
		// addresses, phone numbers and map addresses.
		int mask = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES;
		SpannableString linked = new SpannableString(sequence);
		Linkify.addLinks(linked, mask);
		SpannableString text = new SpannableString(sequence);
		for (URLSpan span : linked.getSpans(0, linked.length(), URLSpan.class)) {
			int start = linked.getSpanStart(span);
			int end = linked.getSpanEnd(span);
			if (text.getSpans(start, end, URLSpan.class).length == 0) {
				text.setSpan(span, start, end, linked.getSpanFlags(span));
			}
		}
		panel.setText(text);
		// Without LinkMovementMethod the spans are drawn but taps on them do nothing. It is
		// installed only when at least one link exists and the view allows clickable links.
		if (text.getSpans(0, text.length(), URLSpan.class).length > 0 && panel.getLinksClickable()) {
			panel.setMovementMethod(LinkMovementMethod.getInstance());
		}
    }
    
	/**
	 * Opens the store page of the package, falls back to the given uri
	 * @return true if the store page could be opened
	 */
	public static boolean openStoreOrUrl(Activity activity, String uri, String packageName) {
		try {
			Uri marketUri = Uri.parse("market://details?id=" + packageName);
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);		
			activity.startActivity(marketIntent);
			return true;
		}
		catch (Exception e) {

		}

		Toast t;
		try {
			Uri httpUri = Uri.parse(uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, httpUri);
			activity.startActivity(intent);
		} 
        catch (Exception e) {
			// The toast appears only when both the store intent and the fallback uri fail to
			// start.
			t = Toast.makeText(activity, "App not found.", Toast.LENGTH_SHORT);
			t.show();
		}
		
		// False is returned even when the fallback uri opened; true means only that the store page
		// was started.
		return false;
	}    

	/**
	 * @return true if package is installed locally
	 */
	static public boolean isPackageInstalled(Context context, String packageName) {
		// getPackageInfo throws NameNotFoundException for a package that is not installed, and
		// that exception is the only signal used for a false result.
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, 0);
		} 
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static boolean isMemoryLow() {
		Runtime runtime = Runtime.getRuntime();
		// Both figures are whole MiB from integer division. For example, 470 used of 512 max gives
		// a ratio of about 0.918, above the 0.9 limit, so the method returns true; 460 of 512
		// gives about 0.898 and returns false.
		long used = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
		long max =  runtime.maxMemory() / (1024 * 1024);
		float memoryUsageRatio = used / (float) max;
		
    	Log.i(LOG_TAG, "@@@Memory usage : " + used + "/" + max + "Mb (" + Math.round(memoryUsageRatio * 100) + "% used)");
    	return memoryUsageRatio > 0.9f;
	}

	/**
	 * Tests whether target lies on the arc from angleFrom up to angleTo, wrapping past 360. For
	 * from 350, to 10 and target 5: to becomes 370 and target becomes 365, and 350 ≤ 365 ≤ 370 is
	 * true. With target 180 it becomes 540, which is outside. A single 360 shift covers only one
	 * wrap, so inputs are expected in [0, 360).
	 */
	public static boolean isAngleBetween(float angleFrom, float angleTo, float target) {
		// Shift by 360 degrees to handle the wrap-around
		if (angleTo < angleFrom) {
			angleTo += 360f;
		}

		if (target < angleFrom) {
			target += 360f;
		}

		return angleFrom <= target && target <= angleTo;
	}
	
    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can reach with an implicit intent.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * Read file from asset
     * @param context
     * @param fileName
     * @return
     */
	public static String readAssetAsString(Context context, String fileName) {
		// On IOException the stack trace is printed and the empty string is returned. The buffer
		// is sized from available(), filled by one read call, and decoded with the platform
		// default charset.
		String JSONtext = "";
		AssetManager mgr = context.getAssets();
		try (InputStream is = mgr.open(fileName)) {

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			JSONtext = new String(buffer);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return JSONtext;
	}

	/**
	 * Lines are appended without separators, so "a\nb" comes back as "ab". On IOException the
	 * exception is ignored and whatever was read so far is returned.
	 */
	public static String readRawResourceAsString(Context context, int resId) {
		StringBuilder sb = new StringBuilder();
		try {
			InputStream ios = context.getResources().openRawResource(resId);
			BufferedReader reader = new BufferedReader(new InputStreamReader(ios));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			}
			finally {
				reader.close();
			}
			ios.close();
		}
		catch (java.io.IOException e) {
		}
		return sb.toString();
	}

	/**
	 * Convert from meters to nmiles
	 * @param meters
	 * @return
	 */
	public static double metersToNauticalMiles(double meters) {
		// For example, 1852 m multiplied by this factor gives about 1.0 nautical mile.
		return meters * 0.0005399567889980972;
	}

	/**
	 * Convert to meters 
	 * @param nmiles
	 * @return
	 */
	public static double nauticalMilesToMeters(double nmiles) {
		// One nautical mile is defined as exactly 1852 meters.
		return nmiles * 1852.0;
	}

	/* 
	 * UTILTY FUNCTIONS
	 */
	
	/**
	 * Move angle to normalized values [0, 360)
	 *
	 * @param angle
	 * @return
	 */
	public static float normalizeAngle(float angle) {
		float angleInRadians = (float)angle;

		// Java's % keeps the sign of the dividend: 725 becomes 5, and -30 stays -30 until the
		// branch below adds 360 to make 330.
		angleInRadians %= (360f);
		if (angleInRadians < 0f)
		{
			angleInRadians += 360f;
		}
		else if (angleInRadians >= 360f)
		{
			angleInRadians -= 360f;
		}

		// -360 % 360 yields -0.0, which is not below 0f and skips the branch above. Math.abs turns
		// it into 0.0.
		return Math.abs(angleInRadians);
	}
	
    public static void navigateBack(Activity activity) {
		if (activity == null) {
			return;
		}

		// Any exception thrown by the back handling is logged and not rethrown. A null activity is
		// ignored.
		try {
			activity.onBackPressed();
		} 
		catch (Exception e) {
			Log.e(LOG_TAG, "Oups : " + e.getMessage(), e);
		}
    }

    /**
     * The About header leads back to the screen it was opened from, as the home header leads to
     * About.
     */
    public static void handleHeaderClick(Activity activity) {
        // The header click reuses the same back navigation as navigateBack, including its null
        // check and exception logging.
        navigateBack(activity);
    }

    public static boolean launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
		try {       
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				// NEW_TASK lets the launch start from a non-Activity context, such as the
				// application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);	            
				// The launch happens only when some activity resolves the intent. The method still
				// returns true whenever a launch intent exists and no exception was thrown.
				if (isIntentResolvable(context, intent)) {
					context.startActivity(intent);
				}
			}
			else {
				return false;
			}
		} 
		catch (Exception e) {
			return false;
		}
		return true;
    }
	
    public static List<List<PolicyItem>> splitIntoChunks(List<PolicyItem> policyItems, int chunkSize) {
    	List<List<PolicyItem>> result = new ArrayList<List<PolicyItem>>();
		// Full chunks come first, then one shorter remainder chunk. For 7 items and chunkSize 3
		// this gives [0,3), [3,6) and [6,7); an empty list gives an empty result. chunkSize must
		// be positive, because 0 makes the integer division throw ArithmeticException.
		for (int i = 0; i < policyItems.size() / chunkSize; i++) {
			// subList returns views backed by policyItems, so a structural change to policyItems
			// invalidates every chunk.
			result.add(policyItems.subList(i * chunkSize, (i * chunkSize) + chunkSize));
		}
		if (policyItems.size() % chunkSize != 0) {
			result.add(policyItems.subList(policyItems.size() - policyItems.size() % chunkSize, policyItems.size()));
		}
		return result;    	
    }
    
    public static void bounceView(final View view) {
        // The view shrinks to half size in 100 ms, and the end action then grows it back to full
        // size in another 100 ms, giving one pulse.
        view.animate().setStartDelay(0).setDuration(100).scaleX(0.5f).scaleY(0.5f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.animate().setStartDelay(0).setDuration(100).scaleX(1.0f).scaleY(1.0f);
                }
            });
    }
    
    /*
     * Utility function to transform a stream to string. Reads the entire
     * stream
     */
    public static String streamToString(InputStream is) {
            // The stream is read in 1 KB blocks until read returns -1 and is left open for the
            // caller. Decoding happens once at the end, so a multi-byte UTF-8 character split
            // across two blocks still decodes correctly. Any exception yields null.
            try {
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int read = is.read(buffer);
                    while(read != -1) {
                            bo.write(buffer, 0, read);
                            read = is.read(buffer);
                    }

                    return bo.toString("UTF-8");
            } catch (Exception e) {
                    e.printStackTrace(System.err);
                    return null;
            }
    }

	/**
	 * Little hack to refresh activity
	 * @param activity
	 */
	public static void refreshActivity(Activity activity) {
		// The activity is finished and started again with its own intent. Calling
		// overridePendingTransition(0, 0) after both finish and startActivity suppresses the exit
		// and enter animations, so the refresh looks in place.
		if (activity == null) {
			return;
		}

		Log.d(LOG_TAG, "refreshUI=" + activity.getLocalClassName());
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(activity.getIntent());
        activity.overridePendingTransition(0, 0);
	}
    
	public static void restoreRecyclerViewPosition(Activity activity, RecyclerView recyclerView, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The values come from saveRecyclerViewPosition with the same key, and both default to 0
		// when nothing was saved.
		final int scrollToPosition = prefs.getInt(key + "_position", 0);
		recyclerView.scrollToPosition(scrollToPosition);

		Handler handler = new Handler();
		// scrollToPosition takes effect at the next layout pass, so the offset is applied 100 ms
		// later. The saved top of a partly hidden first row is negative, so negating it scrolls
		// back by that amount: a top of -40 gives scrollBy(0, 40).
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				recyclerView.scrollBy(0, -prefs.getInt(key + "_offset", 0));
			}
		}, 100);
	}
    
	public static void restoreScrollPosition(final Activity activity, final ScrollView scrollView, final String key) {
		if (activity == null || scrollView == null) {
			return;
		}

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		Handler handler = new Handler();
		// The saved value is read inside the delayed runnable, 100 ms after the call, which leaves
		// time for the ScrollView to lay out its content first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {				
				final int scrollToPosition = prefs.getInt(key + "_scrollY", 0);
				scrollView.scrollTo(0, scrollToPosition);				
		    }
		}, 100);
	}
	
	public static void saveRecyclerViewPosition(Activity activity, RecyclerView recyclerView, String key) {
		if (activity == null || recyclerView == null || recyclerView.getAdapter() == null) {
			return;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// With no adapter, no items or no attached child, nothing is written and any previously
		// saved values stay.
		if (recyclerView.getAdapter().getItemCount() <= 0) {
			return;
		}

		View currentView = recyclerView.getChildAt(0);
		if (currentView == null) {
			return;
		}

		// The first attached child is the topmost visible row. Its adapter position and its top
		// edge in pixels, which is negative when the row is partly scrolled off, are the pair the
		// restore method replays.
		int currentPosition = recyclerView.getChildAdapterPosition(currentView);
		int currentOffset = currentView.getTop();
		// apply() writes asynchronously, but the in-memory values are visible to a restore
		// immediately.
		prefs.edit().putInt(key + "_position", currentPosition).putInt(key + "_offset", currentOffset).apply();
	}
	
	public static int getNavigationBarHeight(Context context) {
		int result = 0;
		// Looks up the platform's own dimen by name; 0 is returned when the system does not define
		// it.
		int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static void saveScrollPosition(Activity activity, ScrollView scrollView, String key) {
		if (activity == null || scrollView == null) {
			return;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		int pos = scrollView.getScrollY();
		// Stored under key + "_scrollY", the same name restoreScrollPosition reads.
		prefs.edit().putInt(key + "_scrollY", pos).apply();
	}

	public static int dimensionToPixels(int unit, float value) {
		// Uses the system display metrics rather than a Context's, and the cast truncates. For
		// example, 16 dp at a density of 2.75 gives 44 pixels.
		return (int)TypedValue.applyDimension(unit, value,  Resources.getSystem().getDisplayMetrics());
	}

	public static String toPrettyJson(final Object object) {
		// A new pretty-printing Gson is built on each call, so the output has line breaks and
		// indentation.
		final GsonBuilder builder = new GsonBuilder();
		builder.setPrettyPrinting();
		final Gson gson = builder.create();
		return gson.toJson(object);
	}

	/**
	 * @param name
	 * @param defPackage
	 * @return 0 if the resource could not be found
	 */
	public static int getRawId(Resources res, String name, String defPackage) {
		try {
			// getIdentifier returns 0 when the name is not found; -1 comes back only if the lookup
			// throws.
			return res.getIdentifier(name, "raw", defPackage);
		}
		catch (final Exception e) {		
		}
		return -1;
	}
	
	/**
	 *	Returns a string object that contains the name of the object followed by all of its fields between braces
	 */
	public static String dumpObjectFields(Object v) {
		if (v == null) {
			return null;
		}

		// Only fields declared by the object's runtime class are listed, inherited ones are not,
		// and static fields appear alongside instance fields. A Point with x=1 and y=2 prints its
		// class name followed by " Object {", one "  x: 1" and "  y: 2" line each, and a closing
		// brace.
		Class<?> c = v.getClass();
		Field[] fields = c.getDeclaredFields();
		StringBuilder builder = new StringBuilder();
		String newLine = System.getProperty("line.separator");
		builder.append(c.getName());
		builder.append(" Object {");
		builder.append(newLine);

		for (Field field : fields) {
			builder.append("  ");
			try {
				builder.append(field.getName());
				builder.append(": ");
				//requires access to private field:
				field.setAccessible(true);
				builder.append(field.get(v));
			}
			catch ( IllegalAccessException ex ) {
			}
			builder.append(newLine);
		}
		builder.append("}");
		return builder.toString();
	}
	
	/**
	 * @param name
	 * @param defPackage
	 * @return 0 if the resource could not be found
	 */
	public static int getStringId(Resources res, String name, String defPackage) {
		// Same contract as getRawId, but for string resources: 0 when not found, -1 if the lookup
		// throws.
		try {
			return res.getIdentifier(name, "string", defPackage);
		}
		catch (final Exception e) {		
		}
		return -1;
	}

	public static void showPurchaseMessage(final BaseActivity activity, final PurchaseEnum purchaseEnum, final FeatureEnum featureEnum) {
		// Same prompt as showPurchaseMessageWithView, with no anchor view.
		showPurchaseMessageWithView(activity, purchaseEnum, featureEnum, null);
	}
	    
	public static TextView createTag(Context context, int displayText, boolean isFeatureEnabled, int icon, int iconColorId) {
        // Builds a tag with the default settings tag style.
        return createTagView(context, displayText, isFeatureEnabled, icon, iconColorId, R.style.settingTextTagStyle);    
    }
	
	public static void showPurchaseMessageWithView(final BaseActivity activity, final PurchaseEnum purchaseEnum, final FeatureEnum featureEnum, final View anchorView) {
		// Nothing is shown once the purchase is owned.
		if (purchaseEnum.isPurchased()) {
			return;
		}

  	    String message;
  	    int colorId;

		if (purchaseEnum.isTrialActive()) {
			// During a trial the message names the product, the feature and the trial end date,
			// for example 2030/01/31, and uses the accent colour. Otherwise it shows the plain
			// purchase message in blue.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			String date = format.format(AppPreferences.getTrialEndDate(purchaseEnum));
			message = activity.getString(R.string.purchaseTrial, activity.getString(purchaseEnum.getNameResId()),
					activity.getString(featureEnum.getNameResId()), date);
			colorId = R.color.accent;
		}
		else {
			message = activity.getString(R.string.purchaseFeature, activity.getString(purchaseEnum.getNameResId()),
					activity.getString(featureEnum.getNameResId()));
			colorId = R.color.blueHighlight;
		}   		
		
		final String finalMessage = message;
		final int finalColorId = colorId;
		Handler handler = new Handler();
		// The snackbar appears 250 ms later and stays for 4500 ms. Its buy action starts the
		// purchase flow for this purchaseEnum.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showSnackbarFull(activity, Html.fromHtml(finalMessage), activity.getString(R.string.buyApp), finalColorId, new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						new PurchaseActivity.PurchaseLauncher(activity, purchaseEnum).run();
					}
				}, 4500, anchorView);		
			}
		}, 250);
	}
	
	public static TextView createTagView(Context context, int displayText, boolean isFeatureEnabled, int icon, int iconColorId, int style) {
		TextView tag = new TextView(context);
		// The leading space separates the text from the icon drawn at its start.
		tag.setText(" " + context.getString(displayText));
		tag.setPadding(30, 0, 30, 0);
		tag.setTextAppearance(context, style);
		tag.setBackground(createRoundedBackground(context, R.color.white));
		if (!isFeatureEnabled) {
			// A disabled feature is shown with struck-through text rather than hidden.
			tag.setPaintFlags(tag.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
	    
		// mutate() gives this tag its own drawable state, so the tint does not change other users
		// of the same icon resource.
		Drawable chevron = context.getDrawable(icon).mutate();

		DrawableCompat.setTint(chevron, context.getResources().getColor(iconColorId));
		tag.setClickable(true);
		tag.setCompoundDrawablesWithIntrinsicBounds(chevron, null, null, null);
	    return tag;		
	}
	    
	/**
	 * @param name
	 * @param defPackage
	 * @return null if the resource could not be found
	 */
	public static String getStringByName(Resources res, String name, String defPackage) {
		try {
			// A missing name makes getStringId return 0, or -1 if the lookup throws. getString
			// then throws Resources.NotFoundException, which is logged here and turned into null.
			return res.getString(getStringId(res, name, defPackage));
		} 
		catch (final Exception e) {
			Log.e(LOG_TAG, "Unknown string resource name : " + name);
		}
		return null;
	}
	
	public static Drawable createRoundedBackground(Context context, int colorId) {
		GradientDrawable roundedBackground = new GradientDrawable();
		roundedBackground.setShape(GradientDrawable.RECTANGLE);
		// The eight values are x and y radii for the four corners, so each corner gets a 10 px
		// radius.
		roundedBackground.setCornerRadii(new float[] { 10, 10, 10, 10, 10, 10, 10, 10 });
		roundedBackground.setColor(context.getResources().getColor(colorId));
	    // GradientDrawable.setPadding exists only from API 29, so older versions get no drawable
	    // padding.
	    if (Build.VERSION.SDK_INT >= 29) {
	    	roundedBackground.setPadding(10, 0, 10, 0);
	    }
	    return roundedBackground;
	}
	
	/**
	 * Delete a directory and all sub content
	 * @param fileOrDirectory
	 */
	public static void deleteRecursively(File fileOrDirectory) {
	    // Children are deleted before their directory because File.delete only removes empty
	    // directories. Failed deletions are not reported.
	    if (fileOrDirectory.isDirectory()) {
	        for (File child : fileOrDirectory.listFiles()) {
	        	deleteRecursively(child);
	        }
	    }
	    fileOrDirectory.delete();
	}
    
    public static ContextWrapper wrapContextWithLocale(Context context, LanguageEnum language) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = language.getLocale();
        // Changes the JVM-wide default locale as well, so later default-locale formatting in the
        // process also uses this language.
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The Configuration from getResources is modified in place. API 24 and later use
            // setLocale, and earlier versions set the public locale field.
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 a separate context carrying the configuration is created; earlier
            // versions update the existing resources instead.
            context = context.createConfigurationContext(configuration);
        } else {
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
        return new ContextWrapper(context);
    }
    
    public static Bitmap drawableToBitmap(Resources res, int drawableId, int width, int height, boolean isTransparent) {
    	Drawable drawable = res.getDrawable(drawableId);
    	// RGB_565 stores no alpha and uses 2 bytes per pixel instead of 4, so transparent areas
    	// are only kept when isTransparent is true.
    	Bitmap bitmap = Bitmap.createBitmap(width, height, isTransparent ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
    	Canvas canvas = new Canvas(bitmap);
    	// The drawable is stretched to fill width × height, regardless of its own aspect ratio.
    	drawable.setBounds(0, 0, width, height);
    	drawable.draw(canvas);
    	return bitmap;
    }
    
	public static void setWindowFlag(Activity activity, final int status, final boolean enabled) {
	    Window win = activity.getWindow();
	    WindowManager.LayoutParams params = win.getAttributes();
	    if (enabled) {
	        // OR sets the given bits, and AND with the complement clears only those bits.
	        // setAttributes then applies the change to the window.
	        params.flags |= status;
	    }
	    else {
	        params.flags &= ~status;
	    }
	    win.setAttributes(params);
	}
	  
    /**
     * Format title
     * @param title
     * @return
     */
	public static String capitalize(String title) {
		if (title == null || title.isEmpty()) {
			return title;
		}
		// The whole string is upper-cased in the default locale and only its first character is
		// kept, so "hello" becomes "Hello". Null and empty input are returned unchanged.
		return title.toUpperCase().charAt(0) + title.substring(1);
	}
	
	public static void shareFile(final Activity activity, final String chooserTitle, final String subject, final String message, final File shareFile, final String mimeType) {
		Uri uri;
		// From API 24 the file is exposed through a FileProvider content uri, whose authority must
		// match the provider the app declares; older versions pass a file uri.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, "com.xf.iala.fileprovider", shareFile);
        }
        else {
        	uri = Uri.fromFile(shareFile);
        }
	
		activity.grantUriPermission(activity.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setDataAndType(uri, mimeType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The HTML message is converted to styled text before it is put in the share text.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));		
	
		Intent intentChooser = Intent.createChooser(intent, chooserTitle);
		// Every app that can handle the send intent gets explicit read and write grants on the
		// uri, in addition to the flags set on the intent.
		for (ResolveInfo infoResolve : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
		    activity.grantUriPermission(infoResolve.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}		
		// The chooser is started on the UI thread, so this method can be called from a background
		// thread.
		activity.runOnUiThread(() -> {
			activity.startActivity(intentChooser);
		});
	}

	public static String leadingDigits(String s) {
		String res = "";
		// Stops at the first non-digit: "42abc" gives "42" and "abc" gives "". Character.isDigit
		// also accepts digits from other Unicode scripts.
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); ++i) {
			res += s.charAt(i);
		}
		return res;
	}    
	
	public static String ellipsize(String input, int maxLength) {
		if (input == null) {
			return null;
		}
		
        if (input.length() <= maxLength) { 
        	return input; 
        }
        // The result is cut at maxLength and then gets "..." added, so it can be up to maxLength +
        // 3 long: "abcdefgh" with 5 gives "abcde...".
        return input.substring(0, maxLength) + "...";
    }
		
    /*
     * This method converts html ascii code and other formatting to actual tags
     * usuable for html display within a text object
     */
    public static void applyHtmlToTextViews(View panel) {
        // Walks the tree depth-first and converts only descendants, never the view passed in.
        // Converting from getText().toString() replaces any existing spans with the parsed HTML.
        if (panel instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) panel).getChildCount(); ++i) {
                View child = ((ViewGroup) panel).getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView)child;
                    textView.setText(Html.fromHtml(textView.getText().toString()));
                }
                applyHtmlToTextViews(child);
            }
        }
    }
	    	
	public static String truncateWords(String input, int maxLength) {
		if (input == null) {
			return null;
		}
		
        if (input.length() <= maxLength) { 
        	return input; 
        }
		
        String abr = "";
        String words[] = input.split(" ");
		// Whole words are added until the text first exceeds maxLength, so the result overshoots
		// by the last word. For "the quick brown fox" with 8: "the" has length 3, "the quick" has
		// length 9 > 8, and the result is "the quick...".
		for (String word : words) {
			if (abr.length() > 0) {
				abr += " ";
			}
			abr += word;
			if (abr.length() > maxLength) {
				abr += "...";
				break;
			}
		}
		return abr;		
    }

	public static Bitmap getAssetBitmap(Context context, String fileName) {
    	Log.i(LOG_TAG, "Getting bitmap asset:" + fileName);
		// Expects the asset to load as a BitmapDrawable, since the result is cast directly.
		Bitmap b = ((BitmapDrawable) loadDrawableFromAsset(context, fileName)).getBitmap();
		return b;
    }

	public static Drawable loadDrawableFromAsset(Context context, String filename) {

		Drawable d = null;
		try {
			InputStream ims = context.getAssets().open(filename);
			// createFromStream returns null for data it cannot decode, and an IOException also
			// leaves d as null, so callers get null in both cases.
			d = Drawable.createFromStream(ims, null);
			ims.close();
		}
		catch (IOException ex) {
			Log.e(LOG_TAG,"IO exception : " + ex.getLocalizedMessage());
		}
		return d;
	}
	
	/**
	 * Force menu icons display
	 * @param menu
	 */
	public static void showOptionalIcons(Menu menu) {
		try{
			// getDeclaredMethod finds only methods declared on the menu's exact runtime class. Any
			// failure, such as the method not existing, is logged and the menu is left as it was.
			Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
			m.setAccessible(true);
			m.invoke(menu, true);
		} 
		catch (Exception e) {
			Log.e(LOG_TAG, "onCreateOptionsMenu", e);
		}		
	}

	/**
	 * Loads Bitmap with appropriate resolution
	 * @param res
	 * @param id
	 * @return
	 */
	public static Bitmap loadBitmapWithDensity(Resources res, int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
	
		// The source density is set to the largest standard bucket not above the device dpi, so
		// decoding scales by device dpi divided by that bucket. At 420 dpi the bucket is XHIGH
		// (320), giving a scale of 420/320. Below LOW the MEDIUM bucket is used.
		options.inScreenDensity = IalaApplication.getInstance().getDensityDpi();
		options.inTargetDensity = IalaApplication.getInstance().getDensityDpi();
	
		if (IalaApplication.getInstance().getDensityDpi() >= DisplayMetrics.DENSITY_XXXHIGH) {
	    options.inDensity = DisplayMetrics.DENSITY_XXXHIGH;
		} 
	  else if (IalaApplication.getInstance().getDensityDpi() >= DisplayMetrics.DENSITY_XXHIGH) {
	    options.inDensity = DisplayMetrics.DENSITY_XXHIGH;
		} 
	  else if (IalaApplication.getInstance().getDensityDpi() >= DisplayMetrics.DENSITY_XHIGH) {
	    options.inDensity = DisplayMetrics.DENSITY_XHIGH;
		}
	  else if (IalaApplication.getInstance().getDensityDpi() >= DisplayMetrics.DENSITY_HIGH) {
	    options.inDensity = DisplayMetrics.DENSITY_HIGH;
		}
		else if (IalaApplication.getInstance().getDensityDpi() >= DisplayMetrics.DENSITY_MEDIUM) {
	    options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
		}
	  else if (IalaApplication.getInstance().getDensityDpi() >= DisplayMetrics.DENSITY_LOW) {
	    options.inDensity = DisplayMetrics.DENSITY_LOW;
		}
	  else {
	    options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
		}
	
		Bitmap origin = BitmapFactory.decodeResource(res, id, options);
	    Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
	    Paint mPaint = new Paint();
	    mPaint.setStyle(Paint.Style.FILL);

	    Canvas c = new Canvas(bitmap);
	    // A default Paint fills with opaque black, so the rectangle gives the copy an opaque black
	    // background and any transparent pixels of the resource end up black.
	    c.drawRect(0, 0, origin.getWidth(), origin.getHeight(), mPaint);
	    c.drawBitmap(origin, 0, 0, new Paint());

	  return bitmap;

	}  

	/**
	 * This function shows the material design snackbar (alerts)
	 */
	public static void showSnackbarWithOk(final Activity activity, final String message) {
		// The activity layout must contain a CoordinatorLayout with id coordinator. The OK action
		// only dismisses the snackbar, and the text size is set to 16 sp.
		CoordinatorLayout coordinatorLayout = (CoordinatorLayout) activity.findViewById(R.id.coordinator);
		final Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
		snackbar.setAction("OK", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				snackbar.dismiss();
			}
		});

		snackbar.setActionTextColor(activity.getResources().getColor(R.color.white));

		snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.sea_madeofblue_dark));
		TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		snackbar.show();
	}
    
	public static String deviceInfo() {
		// Produces a string in the form manufacturer/model/SDK level/release.
		return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT + "/" + Build.VERSION.RELEASE;
	}

	
	public static void showShareSnackbar(final Activity activity, final String title, final File shareFile, final String mimeType) {
		// The first child of android.R.id.content is the root of the activity's own layout;
		// Snackbar.make looks upward from it for a suitable parent.
		ViewGroup contentView = (ViewGroup) (((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		final Snackbar snackbar = Snackbar.make(contentView, title, 8000);
		snackbar.setAction(activity.getString(R.string.sea_share), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
	    		// The share message is the Google store uri pattern filled in with the
	    		// "com.xf.ripam" package id.
	    		CommonUtils.shareFile(activity, activity.getString(R.string.sea_share), activity.getString(R.string.sea_ripam_title), String.format(IalaApplication.getStoreUri(StoreType.GOOGLE), "com.xf.ripam"), shareFile, mimeType);
	    		snackbar.dismiss();
			}
		});

	    snackbar.setActionTextColor(activity.getResources().getColor(R.color.colorPrimary));
    	snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.sea_madeofblue_dark));
		snackbar.show();    	
	}	
	
	public static DecimalFormat createDecimalFormat(String pattern) {
	    // Locale.US fixes the decimal separator to '.', whatever the device locale, so "0.00"
	    // formats 3.14159 as "3.14".
	    DecimalFormat format = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
        format.applyPattern(pattern);   
	    return format;
	}
	
	public static Snackbar showSnackbar(final Activity activity, final CharSequence text, final int durationMs) {
		// Uses the default dark blue background.
		return showSnackbarWithColor(activity, text, R.color.sea_madeofblue_dark, durationMs);
	}
		
	public static Bitmap getImageViewBitmap(ImageView v) {
		// The drawable must be a BitmapDrawable, because of the cast. The method returns its
		// bitmap, or null when it holds none.
		BitmapDrawable drawable = (BitmapDrawable)v.getDrawable();
		if (drawable.getBitmap() != null) {
			return drawable.getBitmap();
		}
		return null;
	}	
	
	public static Snackbar showSnackbarWithColor(final Activity activity, final CharSequence text, final int colorId, final int durationMs) {
		// A null listener makes showSnackbarFull attach an action that just dismisses the
		// snackbar.
		return showSnackbarWithListener(activity, text, "OK", colorId, null /* null means default behavior: dispose */, durationMs);
	}
    
	
	public static Snackbar showSnackbarWithListener(final Activity activity, final CharSequence text, final String action, final int colorId, final View.OnClickListener listener, final int durationMs) {
		return showSnackbarFull(activity, text, action, colorId, listener, durationMs, null);
	}

	public static Snackbar showSnackbarFull(final Activity activity, final CharSequence text, final String action, final int colorId, final View.OnClickListener listener, final int durationMs, final View anchorView) {
		ViewGroup contentView = (ViewGroup) (((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		// durationMs is passed through as the Snackbar duration, so it can be a positive
		// millisecond count, such as 4500, or one of Snackbar's LENGTH constants.
		final Snackbar snackbar = Snackbar.make(contentView, text, durationMs);
		// An anchor view makes the snackbar appear above that view rather than at the bottom edge.
		if (anchorView != null) {
			snackbar.setAnchorView(anchorView);
		}
		snackbar.setAction(action, listener == null ? (View view) -> {
			snackbar.dismiss();
		}: listener);
		snackbar.setActionTextColor(activity.getResources().getColor(R.color.colorPrimary));
		snackbar.getView().setBackgroundColor(activity.getResources().getColor(colorId));
		snackbar.setDuration(durationMs);
		snackbar.show();
		return snackbar;
	}
	
	public static String[] getAvailableLanguages() {
		Locale locales[] = Locale.getAvailableLocales();
		List<String> countries = new ArrayList<String>();
		for (Locale locale : locales) {
			// Adds one entry per available locale, so a language that has several country variants
			// appears several times. Names are given in the default locale's language.
			countries.add(locale.getDisplayLanguage().toString());
		}
		return countries.toArray(new String[countries.size()]);
	}
	
    /**
     * Drawable resource id by name
     * @param res
     * @param drawableName
     * @param packageName
     * @return
     */
    public static int getDrawableId(Resources res, String drawableName, String packageName) {
        int resourceId = -1;
        try {
            // 0 is returned when the name is not found; -1 is returned only when the lookup
            // throws.
            resourceId = res.getIdentifier(drawableName, "drawable", packageName);
        }
        catch (Exception ex) {

        }
        return resourceId;
    }

	/**
	 * Writes the bitmap to the given file as PNG
	 */
	public static void saveBitmapAsPng(Bitmap bitmap, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		// PNG is lossless, so Android ignores the quality value 85 for this format.
		bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
		out.flush();
		out.close();
	}

	public static String centerHtml(String content) {
		// Wraps the content in a center tag for HTML display.
		return "<center>" + content + "</center>";
	}

	/**
	 * Scales the bitmap to fit within the given bounds, keeping its aspect ratio
	 */
	public static Bitmap scaleBitmapToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
		// The smaller of the two ratios keeps the whole bitmap inside the bounds. For 400×200
		// fitted into 100×100, the ratios are 0.5 and 0.25, so 0.25 gives 100×50. Bitmaps smaller
		// than the bounds are scaled up.
		float scale = Math.min((float) maxHeight / bitmap.getHeight(), (float) maxWidth / bitmap.getWidth());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap tintBitmap(Bitmap bitmap, int color) {
		Paint paint = new Paint();
		// The lighting filter multiplies each RGB channel by the matching channel of color, so
		// white pixels take on the tint colour and black pixels stay black. Alpha is left
		// unchanged.
		paint.setColorFilter(new LightingColorFilter(color, 1));
		// A mutable copy is made so the caller's bitmap is left untouched.
		Bitmap tinted = bitmap.copy(bitmap.getConfig(), true);
		new Canvas(tinted).drawBitmap(tinted, 0, 0, paint);
		return tinted;
	}

	public static void setStatusBarColor(Activity activity, int colorId) {
		Window window = activity.getWindow();
		// The window colour only applies when the translucent flag is cleared and the window draws
		// the system bar backgrounds.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
	}

	/**
	 * @return the normalized final bearing from start to end, in degrees
	 */
	public static float finalBearing(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
		float[] results = new float[3];
		// distanceBetween gives bearings in the range -180 to 180, and normalizeAngle maps them to
		// [0, 360), so -90 becomes 270.
		Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
		// results[2] holds the final bearing
		return normalizeAngle(results[2]);
	}

	/**
	 * Lets the content draw behind a transparent status bar
	 */
	public static void makeStatusBarTransparent(Activity activity) {
		int sdk = Build.VERSION.SDK_INT;
		// API 19 and 20 only have the translucent flag. From API 21 that flag is cleared and a
		// transparent status bar colour is used instead, while the layout flags from API 19 let
		// the content extend under the bar.
		if (sdk >= 19 && sdk < 21) {
			setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
		}
		if (sdk >= 19) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		if (sdk >= 21) {
			setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * @return a monotonic time in milliseconds
	 */
	public static long getNanoTimeMillis() {
		// nanoTime does not follow the wall clock, so only differences between two results are
		// meaningful. Integer division truncates: 3,500,000,000 ns becomes 3500 ms.
		return System.nanoTime() / 1000000L;
	}

	/**
	 * Shows the image desaturated and half transparent
	 */
	public static void grayOut(ImageView imageView) {
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns the image grey, and an alpha of 128 out of 255 makes it about half
		// transparent.
		matrix.setSaturation(0);
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
		imageView.setImageAlpha(128);
	}
}
