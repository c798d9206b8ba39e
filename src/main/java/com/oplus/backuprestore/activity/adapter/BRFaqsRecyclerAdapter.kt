/*
 * Shows a fixed list of backup and restore FAQ cards in a RecyclerView, each with a question title
 * and a two-line answer. All strings are resolved from resources once, when the adapter is built,
 * and are never reloaded afterwards. The questions and answers arrays are parallel: the row at
 * position i shows questions[i] with answers[i]. The item count comes from questions alone.
 */
package com.oplus.backuprestore.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.oplus.backuprestore.R
import com.oplus.foundation.activity.view.CardSelectedItemView
import com.oplus.foundation.utils.DeviceValueUtils

class BRFaqsRecyclerAdapter(private val mContext: Context) : RecyclerView.Adapter<BRFaqsRecyclerAdapter.VH>() {
    /**
     * Must keep the same length and order as answers, because getItemCount uses this size and
     * onBindViewHolder indexes both arrays with the same position.
     */
    private val questions: Array<String> = arrayOf(
        mContext.resources.getString(R.string.br_faqs_question_1),
        mContext.resources.getString(
            R.string.br_faqs_question_2
        )
    )

    /**
     * Each inner array needs at least two strings, since binding reads indexes 0 and 1. For the
     * second question, chooseValueForDevice picks one resource id from each pair. The chosen path
     * string is then passed as a format argument into the chosen answer.
     */
    private val answers: Array<Array<String>> = arrayOf(
        arrayOf(
            mContext.resources.getString(R.string.br_faqs_answer_q1_a1),
            mContext.resources.getString(
                R.string.br_faqs_answer_q1_a2
            )
        ),
        arrayOf(
            mContext.resources.getString(
                DeviceValueUtils.chooseValueForDevice(R.string.br_faqs_answer_q2_a1, R.string.br_faqs_answer_q2_a1_new),
                mContext.resources.getString(
                    DeviceValueUtils.chooseValueForDevice(R.string.backup_path_phone, R.string.backup_path_phone_new)
                )
            ),
            mContext.resources.getString(
                R.string.br_faqs_answer_q2_a2,
                mContext.resources.getString(R.string.backup_path_usb)
            )
        )
    )

    /**
     * Both views are nullable, so a layout without these ids leaves that text unset instead of
     * failing.
     */
    class VH (itemView: View): RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.br_faqs_title)
        val contentView: TextView? = itemView.findViewById(R.id.br_faqs_content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BRFaqsRecyclerAdapter.VH {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item_layout, parent, false)
        return VH(itemView)
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    override fun onBindViewHolder(holder: BRFaqsRecyclerAdapter.VH, position: Int) {
        holder.titleView?.text = questions[position]
        // Joins the two answer lines with a newline. If the root view is a CardSelectedItemView,
        // it is also given its position within the group, computed from the total count and this
        // position.
        holder.contentView?.text = answers[position][0] + "\n" + answers[position][1]
        (holder.itemView as? CardSelectedItemView)?.positionInGroup =
            COUICardListHelper.getPositionInGroup(questions.size, position)
    }
}
