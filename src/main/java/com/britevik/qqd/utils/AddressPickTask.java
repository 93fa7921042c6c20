package com.britevik.qqd.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.britevik.qqd.model.ProvinceModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Builds the province/city/county tree from the server's area rows (Tool/Area) in the background,
 * then shows the address picker; the choice, or a failure when there is no province, goes to the Callback.
 * Rows are flat: ParentID 0 is a province, a province's ID is the parent of its cities, a city's of its counties.
 */
public class AddressPickTask extends AsyncTask<Void, Void, ArrayList<Province>> {

    private final Activity activity;
    private final List<ProvinceModel> areas;
    private ProgressDialog dialog;
    private Callback callback;
    private boolean hideProvince = false;
    private boolean hideCounty = false;

    public AddressPickTask(Activity activity, List<ProvinceModel> areas) {
        this.activity = activity;
        // A copy, so the caller may refill its list while the tree is built.
        this.areas = areas == null ? new ArrayList<ProvinceModel>() : new ArrayList<ProvinceModel>(areas);
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Back or an outside touch closes the dialog, but the task keeps running and still shows
        // the picker.
        dialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
    }

    @Override
    protected ArrayList<Province> doInBackground(Void... params) {
        Map<Integer, Province> provinces = new LinkedHashMap<Integer, Province>();
        Map<Integer, City> cities = new LinkedHashMap<Integer, City>();
        // Provinces get a pass of their own, so a city may come before its province in the list.
        // Counties come last for the same reason.
        for (ProvinceModel m : areas) {
            if (m != null && m.getParentID() == 0) {
                // A repeated province ID replaces the earlier entry, and LinkedHashMap keeps it at
                // its first position.
                provinces.put(m.getID(), new Province(String.valueOf(m.getID()), m.getName()));
            }
        }
        for (ProvinceModel m : areas) {
            if (m != null && provinces.containsKey(m.getParentID())) {
                City city = new City(String.valueOf(m.getID()), m.getName());
                provinces.get(m.getParentID()).getCities().add(city);
                // With a repeated city ID both cities are listed, but counties attach only to the
                // last one put here.
                cities.put(m.getID(), city);
            }
        }
        for (ProvinceModel m : areas) {
            // Rows whose parent is no known province or city are left out of the tree.
            if (m != null && cities.containsKey(m.getParentID())) {
                cities.get(m.getParentID()).getCounties().add(new County(String.valueOf(m.getID()), m.getName()));
            }
        }
        return new ArrayList<Province>(provinces.values());
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // This is checked after dismissing, so the dialog is always closed and no picker is shown
        // on a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        // result is never null here: doInBackground always returns a list, and a cancelled task
        // skips this method.
        if (result.size() > 0) {
            AddressPicker picker = new AddressPicker(activity, result);
            picker.setHideProvince(hideProvince);
            picker.setHideCounty(hideCounty);
            // A null callback leaves the picker without a listener, and an empty tree then reports
            // nothing.
            picker.setOnAddressPickListener(callback);
            picker.show();
        } else if (callback != null) {
            callback.onAddressInitFailed();
        }
    }

    /**
     * onAddressPicked(province, city, county) comes from the picker; county is null when none was chosen.
     */
    public interface Callback extends AddressPicker.OnAddressPickListener {
        void onAddressInitFailed();
    }
}
