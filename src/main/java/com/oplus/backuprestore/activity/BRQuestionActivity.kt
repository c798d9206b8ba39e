/*
 * Shows the FAQ page that BootActivity's help item opens, listing questions in a vertical list fed
 * by BRFaqsRecyclerAdapter. onCreate sets the layout first, because setting up the list looks up
 * that layout's recycler_view. A configuration change refreshes the home indicator and reapplies
 * the list's top and bottom margins.
 */
package com.oplus.backuprestore.activity

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.adapter.BRFaqsRecyclerAdapter
import com.oplus.backuprestore.common.base.FollowHandActivity

class BRQuestionActivity : FollowHandActivity() {

    override fun getLayoutMode(): Int = 0

    override fun getBackgroundDrawable(): Drawable? {
        // Follow-hand mode shows a back arrow; any other mode shows a cancel icon.
        return if (isFollowHandMode()) {
            ContextCompat.getDrawable(this, com.oplus.sauaar.R.drawable.coui_back_arrow)
        } else {
            ContextCompat.getDrawable(this, R.drawable.color_menu_ic_cancel_normal)
        }
    }

    override fun getPageTag(): String {
        return getString(R.string.common_question)
    }

    private fun setupRecyclerView() {
        val recyclerView: COUIRecyclerView = findViewById(R.id.recycler_view)
        // The margins are set here on creation, and onConfigurationChanged repeats this step so
        // they follow the new configuration.
        resetBottomAndTopMargin(recyclerView)
        recyclerView.layoutManager = COUILinearLayoutManager(this)
        recyclerView.adapter = BRFaqsRecyclerAdapter(this)
        ViewCompat.setNestedScrollingEnabled(recyclerView, true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateHomeIndicator()
        val rootView: View = findViewById(R.id.recycler_view)
        resetBottomAndTopMargin(rootView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.br_activity_recycler)
        setupRecyclerView()
    }

    /**
     * Finishes the page directly instead of relying on the base class's back handling.
     */
    override fun onNavigationBack() {

        finish()
    }


}
