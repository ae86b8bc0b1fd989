/*
 * Region picker. A ListView shows fixed province names, and choosing one opens a dialog with a
 * one-line city field. Confirming returns RESULT_OK with EXTRA_CITY and finishes; cancelling the
 * dialog leaves the list open with no result set.
 */
package com.dalvetor.project.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalvetor.project.ui.V2Activity;

/**
 * Picks the user's region for the profile: a province from the list, then the city typed in.
 * Returns RESULT_OK with the extra "city" ("省份 城市").
 */
public class ProfileProviceActivity extends V2Activity {

    public static final String EXTRA_CITY = "city";

    /**
     * The adapter shows this array in order, so a click's position indexes it directly.
     */
    private static final String[] PROVINCES = {
            "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏",
            "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西",
            "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏",
            "新疆", "台湾", "香港", "澳门"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择地区");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, PROVINCES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                askCity(PROVINCES[position]);
            }
        });
        setContentView(list);
    }

    private void askCity(final String province) {
        final EditText input = new EditText(this);
        input.setHint("城市");
        input.setSingleLine(true);
        new AlertDialog.Builder(this)
                .setTitle(province)
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    String city = input.getText().toString().trim();
                    // A blank city returns only the province; otherwise the two are joined by one
                    // space, so province P with city " C " gives "P C".
                    finishWith(TextUtils.isEmpty(city) ? province : province + " " + city);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * setResult comes before finish so the caller receives the address with RESULT_OK.
     */
    private void finishWith(String address) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CITY, address);
        setResult(RESULT_OK, data);
        finish();
    }
}
