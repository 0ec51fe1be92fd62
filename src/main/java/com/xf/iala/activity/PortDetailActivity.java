package com.xf.iala.activity;

import android.os.Bundle;
import android.util.Log;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.adapter.viewholder.PortSignalViewHolder;
import com.xf.iala.characteristic.LightCharacteristicParser;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.renderer.world3d.LightWorldRenderer2;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.seamark.PortSignalEnum;
import com.xf.iala.seamark.SeamarkMark;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one port traffic signal: its lights in 3D and as a sketch, and its rule. Started with
 * EXTRA_MESSAGE = String[]{PortSignalEnum.name()}.
 */
public class PortDetailActivity extends BaseActivity implements WorldLifecycle {
    public static final String TAG = PortDetailActivity.class.getSimpleName();
    public static final String EXTRA_MESSAGE = "com.xf.iala.PortDetailActivity.MESSAGE";

    private PortSignalEnum portSignal;
    private LightWorldRenderer2 worldRenderer;

    /**
     * The signal's lights from top to bottom (IALA port traffic signals: flashing or fixed red,
     * green and white), then the yellow exemption light of 2a and 5a.
     */
    private static String[] getCharacteristics(PortSignalEnum signal) {
        switch (signal) {
            case SERIOUS_EMERGENCY:
                return new String[]{"Fl.R.1s", "Fl.R.1s", "Fl.R.1s"};
            case VESSELS_SHALL_NOT_PROCEED:
                return new String[]{"F.R.", "F.R.", "F.R."};
            case PROCEED_ONE_WAY_TRAFFIC:
                return new String[]{"F.G.", "F.G.", "F.G."};
            case PROCEED_TWO_WAY_TRAFFIC:
                return new String[]{"F.G.", "F.G.", "F.W."};
            case PROCEED_IF_ORDERED_TO:
                return new String[]{"F.G.", "F.W.", "F.G."};
            case VESSELS_SHALL_NOT_PROCEED_EXEMPTION:
                return new String[]{"F.R.", "F.R.", "F.R.", "F.Y."};
            default:
                return new String[]{"F.G.", "F.W.", "F.G.", "F.Y."};
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        IalaApplication.trimMemory();
        setContentView(R.layout.activity_port_detail);
        setupToolbar();
        setupTransitions();

        setTitle(getString(R.string.featurePortSignals));

        final String[] message = getIntent().getStringArrayExtra(EXTRA_MESSAGE);
        portSignal = PortSignalEnum.valueOf(message[0]);

        PortSignalViewHolder.bindPortSignal(findViewById(android.R.id.content), this, portSignal);

        // A parse failure is only logged; the sketch and the rule stay.
        try {
            final List<SeamarkMark> lights = new ArrayList<>();
            for (String characteristic : getCharacteristics(portSignal)) {
                final SeamarkRecord record = new SeamarkRecord();
                record.name = characteristic;
                lights.addAll(LightCharacteristicParser.parse(record));
            }
            worldRenderer = new LightWorldRenderer2(portSignal, lights, this, this);
            GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), worldRenderer,
                    (int) (IalaApplication.getInstance().getScreenWidth() * 0.5625f));
        } catch (final Exception e) {
            Log.e(TAG, "Cannot build the signal's lights: " + e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        if (worldRenderer != null) {
            worldRenderer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onWorldCreated() {
        // Nothing to show while the world is built.
    }

    @Override
    public void onWorldUpdated() {
        // Nothing to hide once the world is ready.
    }
}
