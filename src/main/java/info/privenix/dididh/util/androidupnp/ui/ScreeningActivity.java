/*
 * Shows the devices the Registry knows when the screen opens and casts the held video address to
 * the one the user taps. onCreate copies the address and the duration extra once, fills the list
 * from a snapshot of the registry, and wires the stop button. cast() stops any other device that
 * was playing, then points the chosen device at the address and starts playback. castDevice is the
 * one piece of state that both the stop button and cast() use.
 */
package info.privenix.dididh.util.androidupnp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import info.privenix.dididh.R;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.androidupnp.CastUrlHolder;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏: lists the media renderers on the network and sends the player's video (CastUrlHolder.url,
 * with the "duration" extra) to the one tapped.
 */
public class ScreeningActivity extends AppCompatActivity {
    /**
     * Kept in the same order as the adapter's names, so a tapped position picks the matching
     * device.
     */
    private final List<Device> devices = new ArrayList<>();
    private Device castDevice;
    private TextView stateText;
    private String url;
    private int duration;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screening);
        url = CastUrlHolder.url;
        // Zero when the starter left the extra out.
        duration = getIntent().getIntExtra("duration", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("投屏");
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_cast_url)).setText(url);
        stateText = findViewById(R.id.tv_cast_state);

        // Read once, so devices found later are listed only when the screen is opened again.
        devices.addAll(Registry.getInstance().getDevices());
        List<String> names = new ArrayList<>();
        for (Device device : devices) {
            names.add(device.getFriendlyName());
        }
        ListView deviceList = findViewById(R.id.lv_devices);
        deviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        deviceList.setOnItemClickListener((parent, view, position, id) -> cast(devices.get(position)));
        stateText.setText(devices.isEmpty() ? "没有找到可投屏的设备" : "请选择投屏设备");

        findViewById(R.id.tv_cast_stop).setOnClickListener(v -> {
            if (castDevice != null) {
                castDevice.stop();
                stateText.setText("已停止投屏");
            }
        });
    }

    private void cast(Device device) {
        // With no address, the user is asked to play the video first and no device is contacted.
        if (StringUtils.isEmpty(url)) {
            ToastUtils.getInstance().setMessage("请播放成功后再投屏").show();
            return;
        }
        // Only a different device is stopped; tapping the current device again sends the address
        // again without a stop.
        if (castDevice != null && castDevice != device) {
            castDevice.stop();
        }
        // Recorded before the transport calls so that the stop button acts on this device from now
        // on.
        castDevice = device;
        device.setAVTransportURI(url, duration);
        device.play();
        stateText.setText("正在投屏到 " + device.getFriendlyName());
    }
}
