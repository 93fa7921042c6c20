// Stand-in for AndroidPicker's AddressPicker: province, city and county chosen in successive list dialogs.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker {
    private final Activity activity;
    private final ArrayList<Province> provinces;
    private boolean hideProvince, hideCounty;
    private OnAddressPickListener listener;

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    /** With true, the first province is taken and only city (and county) are asked. */
    public void setHideProvince(boolean hide) {
        hideProvince = hide;
    }

    /** With true, no county is asked and the listener gets null for it. */
    public void setHideCounty(boolean hide) {
        hideCounty = hide;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (provinces.isEmpty()) return;
        if (hideProvince) {
            pickCity(provinces.get(0));
            return;
        }
        ask("省份", provinces, new Picked() {
            public void on(int i) {
                pickCity(provinces.get(i));
            }
        });
    }

    private void pickCity(final Province province) {
        final List<City> cities = province.getCities();
        if (cities == null || cities.isEmpty()) {
            deliver(province, null, null);
            return;
        }
        ask("城市", cities, new Picked() {
            public void on(int i) {
                pickCounty(province, cities.get(i));
            }
        });
    }

    private void pickCounty(final Province province, final City city) {
        final List<County> counties = city.getCounties();
        if (hideCounty || counties == null || counties.isEmpty()) {
            deliver(province, city, null);
            return;
        }
        ask("区县", counties, new Picked() {
            public void on(int i) {
                deliver(province, city, counties.get(i));
            }
        });
    }

    private void deliver(Province province, City city, County county) {
        if (listener != null) listener.onAddressPicked(province, city, county);
    }

    private interface Picked {
        void on(int index);
    }

    /**
     * This stub asks each level in its own one-tap list dialog, unlike the library's wheel picker,
     * which shows all levels at once and reports them when its confirm button is pressed.
     */
    private void ask(String title, List<? extends Area> areas, final Picked picked) {
        CharSequence[] names = new CharSequence[areas.size()];
        for (int i = 0; i < names.length; i++) names[i] = areas.get(i).getAreaName();
        new AlertDialog.Builder(activity).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                picked.on(which);
            }
        }).show();
    }
}
