package com.dalvetor.project.club.presenter;

import com.dalvetor.project.club.ClubIndexContract;

/**
 * The club index presenter: ClubDetailPresenter2's behaviour, registered with its view.
 */
public class ClubDetailPresenter extends ClubDetailPresenter2 {

    public ClubDetailPresenter(ClubIndexContract.View view) {
        super(view);
        view.setPresenter(this);
    }
}
