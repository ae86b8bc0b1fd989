package com.dalvetor.project.ui.tools;

import com.dalvetor.project.model.entity.Attache;
import com.dalvetor.project.model.entity.TipOffInfo;

import java.util.List;

/**
 * Taps on the images and attachments of a tip-off row.
 */
public interface OnImageClickListener {

    void onImageClick(List<String> urls, int position, TipOffInfo info);

    void onAttacheClick(List<Attache> attaches, int position, TipOffInfo info);
}
