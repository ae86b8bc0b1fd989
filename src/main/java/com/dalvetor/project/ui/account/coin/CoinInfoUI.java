package com.dalvetor.project.ui.account.coin;

import android.os.Bundle;

import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.exchange.CoinDetailFrag;

/**
 * The user's coins: hosts CoinDetailFrag (coin totals and the weekly ranking).
 */
public class CoinInfoUI extends ContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("class") == null) {
            getIntent().putExtra("class", CoinDetailFrag.class.getName());
        }
        super.onCreate(savedInstanceState);
    }
}
