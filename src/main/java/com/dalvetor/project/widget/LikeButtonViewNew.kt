/*
 * Builds a like button from view_like_btn_new and stores its checked state as the icon's selected
 * flag. The flag is copied to the count text and the layout so their selectors show liked or not.
 * A click requires a login, toggles the state, animates only the change to liked, and then tells
 * the listener the resulting state. Direct calls to setChecked, setLiked or toggle never call the
 * listener. The LikeButtonView styleable can set the icon, text color and text size when the view
 * is inflated.
 */
package com.dalvetor.project.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvetor.project.R
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.utils.commentOrLookCount

class LikeButtonViewNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), Checkable {
    /**
     * Holds at most one callback; setting another replaces it, and null turns callbacks off.
     */
    private var mChangeListener: LikeButtonViewNew.OnCheckedChangeListener? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.view_like_btn_new,this,true)
        setOnClickListener(object:LimitClickListener(){
            override fun onLimitClick(v: View) {
                // If checkLogin fails, LoginUI has been started and the click does nothing more.
                if(!checkLogin()){
                    return
                }
                // Saved first so the callback can report !cur; for example, an unchecked button
                // reports true.
                val cur = isChecked
                if(cur){
                    setChecked(false)
                }else{
                    setLiked(true)
                }
                if(mChangeListener!=null){
                    mChangeListener!!.onCheckedChange(!cur)
                }
            }

        })
        if(attrs!=null){
            val a =  context.obtainStyledAttributes(attrs,R.styleable.LikeButtonView,defStyleAttr,0)
            // indices into R.styleable.LikeButtonView: 2 = icon, 0 = text color, 1 = text size
            val iconDrawable = a.getDrawable(2)
            if(iconDrawable!=null) {
                findViewById<ImageView>(R.id.icon).setImageDrawable(iconDrawable)
            }
            val color = a.getColorStateList(0)
            if(color!=null){
                findViewById<TextView>(R.id.count_text).setTextColor(color)
            }
            // The size is set whenever attrs is non-null, defaulting to 15 px when the attribute
            // is absent, for example 5dp at density 3.
            val textSize = a.getDimensionPixelSize(1,15)
            findViewById<TextView>(R.id.count_text).setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize.toFloat())
            // This must follow every read from the TypedArray.
            a.recycle()
        }
    }

    fun setChangeListener(changeListener: OnCheckedChangeListener?): Unit {
        this.mChangeListener = changeListener
    }
    private fun checkLogin(): Boolean {
        val master = MasterManager.getInteractor()
        if (!master.isLogin()) {
            LoginUI.startActivity(context)
            return false
        }
        return true
    }

    /**
     * Passing false checks the button silently, with no animation and no listener call.
     */
    fun setLiked(anim: Boolean): Unit {
        if (anim){
            findViewById<ImageView>(R.id.icon).startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_like_btn))
        }
        setChecked(true)
    }

    fun setCountText(count: Int): Unit {
        commentOrLookCount(findViewById<TextView>(R.id.count_text), count)
    }

    fun setImageRes(resId: Int): Unit {
        findViewById<ImageView>(R.id.icon).setImageResource(resId)
    }

    interface  OnCheckedChangeListener{
        fun  onCheckedChange(check :Boolean)
    }

    /**
     * Checkable接口方法
     */
    override fun setChecked(checked: Boolean) {
        findViewById<ImageView>(R.id.icon).isSelected = checked
        findViewById<TextView>(R.id.count_text).isSelected = checked
        isSelected = checked
    }

    override fun isChecked(): Boolean {
        // Only the icon's flag is consulted; the layout must provide R.id.icon and
        // R.id.count_text.
        return findViewById<ImageView>(R.id.icon).isSelected
    }


    override fun toggle() {
        setChecked(!isChecked)
    }
}
