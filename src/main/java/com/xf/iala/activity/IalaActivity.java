/*
 * Builds the home screen: a RecyclerView with a parallax header image, a subtitle row, one content
 * card and a footer. The content card lists a card for each paid product and shows a 3D preview of
 * a randomly picked buoy on a GLSurfaceView, with a light-flash animation in night display. Every
 * screen launched through startScreen first clears the renderer's ready flag. onPause stops the
 * flash animator and onResume restarts it. onDestroy releases the renderer. The status bar colour
 * follows the scroll position of the subtitle row.
 */
package com.xf.iala.activity;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.AppPreferences;
import com.xf.iala.FeatureEnum;
import com.xf.iala.IalaApplication;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.SeamarkEnum;
import com.xf.iala.adapter.viewholder.IalaFooterViewHolder;
import com.xf.iala.adapter.viewholder.PlaceholderViewHolder;
import com.xf.iala.adapter.viewholder.SubtitleViewHolder;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.list.item.ContentItem;
import com.xf.iala.list.item.FooterItem;
import com.xf.iala.list.item.HeaderItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.renderer.world3d.CameraPolicyEnum;
import com.xf.iala.renderer.world3d.LightWorldRenderer3;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.seamark.parser.SeamarkXmlHandler;
import com.mirazo.heading.BasicPositionHeading;
import com.xf.iala.ui.animation.AnimationDriver;
import com.xf.iala.ui.animation.AnimationListener;
import com.xf.iala.ui.animation.AnimationSegment;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.parallax.ParallaxAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The WorldLifecycle and AnimationListener callbacks are all empty here. The activity implements
 * them so it can pass itself as the listener to the renderer and the animator.
 */
public class IalaActivity extends BaseActivity2 implements WorldLifecycle, AnimationListener {

	public static final String TAG = IalaActivity.class.getSimpleName();

	/** Light.*/
	private LightWorldRenderer3 worldRenderer;
	/**
	 * Only created in onCreate when day display is off, so it stays null in day mode; onPause and
	 * onResume check for that.
	 */
	private AnimationDriver lightAnimator;

	/** Item list.*/
	private final List<Item> cards = new ArrayList<>();
	/**
	 * One holder wraps the content card inflated once in onCreate. The adapter hands back this
	 * same instance instead of inflating, so all card customisation is done directly on that view.
	 */
	private PlaceholderViewHolder cardHolder;

	/**
	 * Chosen in onCreate; onLightClicked later opens the detail screen for this same value.
	 */
	private BalisageEnum randomBalisage;

	/**
	 * The view argument is not used; the purchase launcher runs at once on the calling thread.
	 */
	private void launchPurchase(final PurchaseEnum purchase, final View view) {
		new PurchaseActivity.PurchaseLauncher(this, purchase).run();
	}

	@Override
	public void onWorldCreated() {
	}

	@Override
	public void onWorldUpdated() {
	}

	@Override
	public void onProgress(final com.xf.iala.ui.animation.AnimationListener.Phase phase, final float pct) {
		// Do nothing
	}

	@Override
	public void onSegmentChanged(final Phase phase, final AnimationSegment segment) {
	}

	@Override
	public void onCycleEnd(final Phase phase) {
	}

	/**
	 * Sets up navigation before starting the screen; this needs worldRenderer, so it must not be
	 * called before onCreate has run.
	 */
	private void startScreen(final Class screenClass) {
		prepareNavigation();
		startActivity(new Intent(this, screenClass));
	}

	/**
	 * Stops the preview's drawing before another screen opens, as onLightClicked does.
	 */
	private void prepareNavigation() {
		worldRenderer.ready = false;
	}

	public void onARClicked(final View view) {
		startScreen(LiveViewActivity.class);
	}

	public void onAboutClicked(final View view) {
		startScreen(AboutActivity.class);
	}

	public void onBalisageClicked(final View view) {
		startScreen(BalisageActivity.class);
	}

	public void onChartsClicked(final View view) {
		startScreen(MapsActivity.class);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final long t0 = CommonUtils.getNanoTimeMillis();
		Log.i(TAG, "IalaActivity onCreate call");
		IalaApplication.trimMemory();

		setContentView(R.layout.activity_iala);

		setupToolbar();
		setupTransitions();

		final ActionBar actionBar = getSupportActionBar();
		// The home screen offers no up navigation, so every home/up affordance is switched off and
		// the title is cleared.
		actionBar.setHomeAsUpIndicator(null);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		setTitle("");

		// Initialize the RecyclerView.
		final RecyclerView rvCard = (RecyclerView) findViewById(R.id.recyclerview);

		// Scroll listener updating the status bar color
		rvCard.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
				// Row 1 is checked. If it is not a laid-out SubtitleViewHolder (for example
				// scrolled off, which gives null), the bar is drawn solid.
				final RecyclerView.ViewHolder subtitle1 = recyclerView.findViewHolderForAdapterPosition(1);
				if (!(subtitle1 instanceof SubtitleViewHolder)) {
					CommonUtils.setStatusBarColor(IalaActivity.this, R.color.sea_madeofblue_dark);
				} else {
					// Solid once the subtitle's top rises above the navigation-bar height,
					// otherwise transparent so the header image shows through. For example, with a
					// 48 px bar a top of 30 gives solid and a top of 120 gives transparent.
					if (subtitle1.itemView.getTop() < CommonUtils.getNavigationBarHeight(IalaActivity.this)) {
						CommonUtils.setStatusBarColor(IalaActivity.this, R.color.sea_madeofblue_dark);
					} else {
						CommonUtils.makeStatusBarTransparent(IalaActivity.this);
					}
				}
			}
		});

		// Vertical layout manager.
		rvCard.setHasFixedSize(false);
		rvCard.setLayoutManager(new LinearLayoutManager(this));

		// Starting state before any scroll event arrives.
		CommonUtils.makeStatusBarTransparent(this);

		// CardView placeholder holder.
		final View contentLayout =
				getLayoutInflater().inflate(R.layout.cardview_content, null, false);
		cardHolder = new PlaceholderViewHolder(contentLayout);

		// Populate card
		cards.add(new HeaderItem(getString(R.string.sea_iala_subTitle)));
		cards.add(new ContentItem());
		cards.add(new FooterItem(R.string.copyright));

		rvCard.setNestedScrollingEnabled(true);

		// Adapter with a subtitle header, the content card and a footer.
		final ParallaxAdapter<Item> parallaxAdapter = new ParallaxAdapter<Item>(cards) {
			@Override
			public int getDataCount(final ParallaxAdapter<Item> adapter) {
				// Always 3 here, since cards is filled once above and never changed.
				return cards.size();
			}

			@Override
			public void bindItem(
					final RecyclerView.ViewHolder holder,
					final ParallaxAdapter<Item> adapter,
					final int position) {
				// For content and footer rows the casts throw ClassCastException. It is swallowed,
				// so those rows keep what their holders already show.
				try {
					final SubtitleViewHolder h = (SubtitleViewHolder) holder;
					h.bindSubtitle(((HeaderItem) cards.get(position)));
				} catch (final Exception e) {
					// Do nothing.
				}
			}

			@Override
			public RecyclerView.ViewHolder createItem(
					final ViewGroup parent,
					final ParallaxAdapter<Item> adapter,
					final int viewType) {

				// View type 3 gives the subtitle layout and 4 gives the footer. Any other type
				// returns the shared cardHolder.
				if (3 == viewType) {
					final View header =
							LayoutInflater.from(parent.getContext())
									.inflate(R.layout.cardview_header, parent, false);
					return new SubtitleViewHolder(header);
				}

				if (4 == viewType) {
					final View footer =
							LayoutInflater.from(parent.getContext())
									.inflate(R.layout.cardview_footer, parent, false);
					return new IalaFooterViewHolder(footer);
				} else {
					return cardHolder;
				}
			}
		};

		final View header =
				LayoutInflater.from(this).inflate(R.layout.parallax_iala_header, rvCard, false);

		final ImageView headerImageView = (ImageView) header.findViewById(R.id.imageView);
		// The header image is greyed only when the night pack is available and night mode is also
		// enabled.
		if (PurchaseEnum.NIGHT_PACK.isAvailable() && AppPreferences.nightModeEnabled) {
			CommonUtils.grayOut(headerImageView);
		}

		// The header is attached before setAdapter, so the adapter already carries it when the
		// list first lays out.
		parallaxAdapter.attachHeader(header, rvCard);

		rvCard.setAdapter(parallaxAdapter);

		CommonUtils.applyHtmlToTextViews(header);

		setupSlidingPanel();

		// /////////////////////////////////////
		// CUSTOMIZE CARD
		// /////////////////////////////////////

		// Bind SKU cards.
		final LinearLayout fixedSizeLayout =
				(LinearLayout) contentLayout.findViewById(R.id.innerLayout);
		// Free products are skipped, so only paid products get a card in the content card's inner
		// layout.
		for (final PurchaseEnum iabProduct : PurchaseEnum.values()) {
			if (iabProduct.isFree()) {
				continue;
			}
			final CardView view =
					(CardView) getLayoutInflater().inflate(R.layout.cardview_sku_pager, null);
			((TextView) view.findViewById(R.id.itemNameTextView)).setText(iabProduct.getNameResId());
			// Feature names are joined with a middle-dot separator and NON_COMMERCIAL is skipped.
			// For example, features A, NON_COMMERCIAL, B give "A · B". The separator is added only
			// once the text is non-empty, so it never leads.
			String description = "";

			for (final FeatureEnum feature : iabProduct.getFeatures()) {
				if (feature == FeatureEnum.NON_COMMERCIAL) {
					continue;
				}

				if (description.length() > 0) {
					description += " ";
					description += "\u00b7";
					description += " ";
				}

				description += getString(feature.getNameResId()).trim();
			}

			// Purchased products show the status label and pass a limit of 30 to truncateWords;
			// the others pass 50.
			final boolean isPurchased = iabProduct.isPurchased();
			((TextView) view.findViewById(R.id.itemDescriptionTextView))
					.setText(CommonUtils.truncateWords(description, isPurchased ? 30 : 50));
			((TextView) view.findViewById(R.id.itemStatusTextView))
					.setVisibility(isPurchased ? View.VISIBLE : View.GONE);

			// Each card captures its own product, so a tap opens the purchase flow for that
			// product.
			view.setOnClickListener(_view -> launchPurchase(iabProduct, _view));

			fixedSizeLayout.addView(view);
		}

		// /////////////////////////////////////
		// Generate 3D world
		// /////////////////////////////////////

		// Pick a random buoy
		while (!(randomBalisage = BalisageEnum.values()[(int) (Math.random() * BalisageEnum.values().length)]).isBuoy()) {
			// Do nothing
		}
		// The loop above draws BalisageEnum values at random until one is a buoy, so it ends only
		// if at least one buoy value exists. Only the first SeamarkEnum mapped to that value is
		// loaded.
		final SeamarkEnum[] randomSeamarks = BalisageActivity.seamarkMap.get(randomBalisage);
		SeamarkMark randomMark = null;
		// On a parse failure the raw XML resource is logged and randomMark stays null.
		try {
			randomMark = SeamarkMark.loadResource(randomSeamarks[0].getResId());
		} catch (final Exception e) {
			Log.e(
					TAG,
					"Seamark was not correctly parsed from xml "
							+ CommonUtils.readRawResourceAsString(this, randomSeamarks[0].getResId()),
					e);
		}

		// Scene holding the random mark
		final ChartData chartData = new SeamarkXmlHandler();
		// The scene holds just this one mark.
		chartData.getSeamarks().add(randomMark);
		// The observer sits exactly at the mark's coordinates with all three headings at zero.
		final BasicPositionHeading dummyLocation = new BasicPositionHeading();
		dummyLocation.setLatitude(randomMark.latitude);
		dummyLocation.setLongitude(randomMark.longitude);
		dummyLocation.setHeadings(0f, 0f, 0f);
		chartData.setObserver(dummyLocation);

		// The activity is passed twice, as both callback arguments. The camera position is the one
		// BalisageDetailActivity uses.
		worldRenderer =
				new LightWorldRenderer3(
						chartData,
						this,
						this,
						BalisageDetailActivity.CAMERA_POSITION,
						false,
						1.25f,
						false);
		// Resets the scene, makes it interactive only when the scene preference allows, and orbits
		// the camera around the object.
		worldRenderer.requestReset();
		worldRenderer.setInteractive(AppPreferences.sceneEnabled);
		worldRenderer.setTitle("");
		worldRenderer.setCameraPolicy(CameraPolicyEnum.ORBIT_OBJECT);

		// 175 dp in pixels; at density 2 this is 350 px of surface height.
		final int nHeight = dpToPx(175f);
		GlSurfaceHelper.attach(
				this,
				(GLSurfaceView) contentLayout.findViewById(R.id.glSurfaceView),
				worldRenderer,
				nHeight);

		{
			// The block below adapts the shared light layout for a preview: the sketch gets 16 px
			// side margins, the mark label is shown, and detail-only rows are hidden.
			final LinearLayout layoutItem2 = (LinearLayout) contentLayout.findViewById(R.id.light1Layout);
			((LinearLayout.LayoutParams) ((LinearLayout) contentLayout.findViewById(R.id.sketchGlobalLayout)).getLayoutParams())
					.setMargins(16, 0, 16, 0);
			final TextView markLabelTextView = (TextView) contentLayout.findViewById(R.id.markLabelTextView);
			markLabelTextView.setVisibility(View.VISIBLE);

			// The label text is the string resource whose name is the balisage path.
			markLabelTextView.setText(CommonUtils.getStringByName(getResources(), randomBalisage.getPath(), getPackageName()));

			// The flash animator drives the light progress bar and reports back to this activity;
			// it exists only outside day display.
			if (!AppPreferences.dayEnabled) {
				lightAnimator =
						new AnimationDriver(
								randomMark.lightDescriptor,
								(ProgressBar) layoutItem2.findViewById(R.id.lightProgressBar),
								this);
			}
			// Bind light layout
			BalisageDetailActivity.bindLightLayout(this, ' ', layoutItem2, randomMark);
			contentLayout.findViewById(R.id.labelTextView).setVisibility(View.VISIBLE);
			contentLayout.findViewById(R.id.lightLabelTextView).setVisibility(View.GONE);
			contentLayout.findViewById(R.id.periodTextView).setVisibility(View.GONE);
			contentLayout.findViewById(R.id.descriptionTextView).setVisibility(View.GONE);
			contentLayout.findViewById(R.id.myLightRendererSettingLayout).setVisibility(View.GONE);
			contentLayout.findViewById(R.id.myLightCharacterLayout).setVisibility(View.GONE);
			// In day display there is no animator, so the period image and light progress bar are
			// hidden as well.
			if (AppPreferences.dayEnabled) {
				contentLayout.findViewById(R.id.periodImageView).setVisibility(View.GONE);
				contentLayout.findViewById(R.id.periodImageView).setVisibility(View.GONE);
				contentLayout.findViewById(R.id.lightProgressBar).setVisibility(View.GONE);
			}
			// Hide unused layout.
			contentLayout.findViewById(R.id.selectedRendererLayout).setVisibility(View.GONE);
			contentLayout.findViewById(R.id.debugLayout).setVisibility(IalaApplication.debug ? View.VISIBLE : View.GONE);
		}

		// Logs the onCreate duration in milliseconds, measured from t0.
		Log.i(TAG, "@onCreate (" + (CommonUtils.getNanoTimeMillis() - t0) + "ms)");
	}

	public void onDebugClicked(final View view) {
		startScreen(DebugActivity.class);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (worldRenderer != null) {
			// worldRenderer is null only if onCreate failed before assigning it.
			worldRenderer.release();
		}
	}

	public void onHeaderClicked(final View view) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	public void onLightCharacterClicked(final View view) {
		startScreen(LightCharacterActivity.class);
	}

	public void onLightClicked(final View view) {

		// Navigate to the seamark detail
		worldRenderer.ready = false;
		// The detail launcher is posted to a Handler on the current (UI) thread's looper, so it
		// runs after this click callback returns.
		new Handler().post(new BalisageDetailActivity.BalisageDetailLauncher(randomBalisage, this));
	}

	public void onMyLightCharacterClicked(final View view) {
	}

	public void onLightRendererClicked(final View view) {

		startScreen(SimulatorActivity.class);
	}

	public void onLightTypesClicked(final View view) {
		startScreen(LightTypeActivity.class);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (lightAnimator != null) {
			// Stops the flash while the screen is hidden; onResume restarts it.
			lightAnimator.stop();
		}
	}

	public void onPortClicked(final View view) {
		startScreen(PortActivity.class);
	}

	public void onRangeClicked(final View view) {
		startScreen(RangeActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (lightAnimator != null) {
			lightAnimator.restart();
		}
	}

	public void onTestsClicked(final View view) {
		startScreen(QuizActivity.class);
	}

	public void onWorldLightsClicked(final View view) {
		startScreen(LightsActivity.class);
	}
}
