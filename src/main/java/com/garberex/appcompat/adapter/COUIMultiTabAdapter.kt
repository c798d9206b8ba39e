/*
 * Supplies ViewPager2-style pages from a TableItemData tree, where each level is either a flat row
 * of Intents or a list of nested TableItemData. The adapter reads itemType to pick which list to
 * index. Content pages are built by reflection from the Intent action, and List pages wrap the
 * child data in a COUITabLayoutFragment. The companion factories of TableItemData fill exactly one
 * list and set the matching itemType, and the adapter relies on that pairing.
 */
package com.garberex.appcompat.adapter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.garberex.appcompat.viewpager.adapter.COUIFragmentStateAdapter
import kotlin.jvm.JvmName
import kotlinx.android.parcel.Parcelize

/**
 * 按 [TableItemData] 结构提供页面的Adapter
 * @param tableItemData 页面数据
 * @param fragmentActivity 所在的activity
 */
open class COUIMultiTabAdapter : COUIFragmentStateAdapter {
    /**
     * Nullable, but only getItemCount guards against null. With null data the count is 0, so
     * createFragment should not be reached.
     */
    var tableItemData: TableItemData?

    constructor(
        fragmentActivity: FragmentActivity,
        tableItemData: COUIMultiTabAdapter.TableItemData
    ) : super(fragmentActivity) {
        this.tableItemData = tableItemData
    }

    constructor(
        fragment: Fragment,
        tableItemData: COUIMultiTabAdapter.TableItemData
    ) : super(fragment) {
        this.tableItemData = tableItemData
    }

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle,
                tableItemData: TableItemData) : super(fragmentManager, lifecycle) {
        this.tableItemData = tableItemData
    }

    /**
     * Content type: the Intent at this position names the Fragment class in its action, and its
     * extras become the fragment arguments. List type: the child TableItemData at this position is
     * passed to a new COUITabLayoutFragment.
     */
    override fun createFragment(position: Int): Fragment {
        return if (tableItemData!!.itemType == ItemType.Content) {
            // this branch is layout3
            val intent: Intent = tableItemData!!.layoutContent!![position]
            // The class must be a Fragment with a public no-argument constructor. Otherwise the
            // lookup, instantiation or cast throws.
            val fragment = Class.forName(intent.action).newInstance() as Fragment
            val arguments = intent.extras
            if (arguments != null) {
                fragment.arguments = arguments
            }
            fragment
        } else {
            // this branch is a List which has more than one level
            val fragment = COUITabLayoutFragment()
            fragment.setItemData(tableItemData!!.listContent!![position])
            fragment
        }
    }

    /**
     * The count comes from whichever list itemType selects. The other list is expected to be null
     * and is never touched.
     */
    override fun getItemCount(): Int {
        return if (tableItemData != null) {
            if (tableItemData!!.itemType == ItemType.Content) {
                tableItemData!!.layoutContent!!.size
            } else {
                tableItemData!!.listContent!!.size
            }
        } else {
            0
        }
    }

    @Parcelize
    data class TabData(
        /**
         * 指定View
         */
        @LayoutRes
        val resourceId: Int,
        /**
         * 控件名字
         */
        val name: String?,

        /**
         * 是否显示小红点
         */
        val isRedDot: Boolean,

        /**
         * 小红点数量
         */
        val pointNum: Int
    ) : Parcelable {
        var tabViewBackground: Drawable? = null

        companion object {
            /**
             * The red dot is derived from pointNum. create(res, 0) gives isRedDot = true with a
             * count of 0, while pointNum = -1 gives no dot.
             */
            fun create(@LayoutRes resourceId: Int, pointNum: Int) =
                TabData(resourceId, null, pointNum >= 0, pointNum)

            /**
             * A name-based tab has no layout, marked by resourceId = -1.
             */
            fun create(name: String, pointNum: Int) =
                TabData(-1, name, pointNum >= 0, pointNum)
        }
    }

    @Parcelize
    data class TableItemData(
        /**
         * 显示内容
         */
        val tabNames: List<TabData>,

        /**
         * layout3 -> listContent = null
         */
        val listContent: List<TableItemData>?,

        /**
         * List -> layoutContent=null
         */
        val layoutContent: List<Intent>?,

        /**
         * 类型: Content 使用 layoutContent, List 使用 listContent
         */
        val itemType: ItemType
    ) : Parcelable {

        /**
         * These styling fields sit in the class body, so parceling and data-class equality skip
         * them, the same as tabViewBackground.
         */
        var tabLayoutBackground: Drawable? = null
        var textNormalColor: Int = -1
        var textSelectedColor: Int = -1
        var selectedTabIndicatorColor: Int = -1
        var textSize: Float = -1F
        var isAutoBold: Boolean = true

        /**
         * 4个内边距的值，new出来时候，4个设置为一样的。
         */
        var leftPadding: Int = 0
        var topPadding: Int = 0
        var rightPadding: Int = 0
        var bottomPadding: Int = 0

        companion object {
            @JvmName("createLayout3")
            fun <T : Fragment> createLayout3(
                tabName: List<TabData>,
                classContent: List<Class<T>>,
                arguments: List<Bundle>? = null,
            ): TableItemData {
                if (arguments != null) {
                    // When bundles are given, sizes must match one to one. For example, two
                    // classes with one bundle throws IllegalArgumentException before any Intent is
                    // built.
                    require(arguments.size == classContent.size) { "classContent.size must be as with arguments.size" }
                }
                val intentList = mutableListOf<Intent>()
                classContent.forEachIndexed { index, aClass ->
                    intentList.add(Intent().apply {
                        // The fully qualified class name is stored as the action so createFragment
                        // can rebuild the class with Class.forName.
                        action = aClass.name
                        // The bundle at the same index is copied into the extras. When no list is
                        // passed, the Intent has no extras and the fragment keeps its default
                        // arguments.
                        arguments?.get(index)?.let { putExtras(it) }
                    })
                }
                return createTabDataLayoutWithIntent(tabName, intentList)
            }

            fun <T : Fragment> createLayoutWithBundle(
                tabName: List<String>,
                classContent: List<Class<T>>,
                arguments: List<Bundle>? = null,
            ): TableItemData {
                val tabData = mutableListOf<TabData>()
                // Every tab gets pointNum -1, so none shows a red dot.
                tabName.forEach { name ->
                    tabData.add(TabData.create(name, -1))
                }
                return createLayout3(tabData, classContent, arguments)
            }

            fun createLayoutWithIntent(
                tabName: List<String>,
                layoutContent: List<Intent>
            ) = createTabDataLayoutWithIntent(
                tabName.map {
                    TabData.create(it, -1)
                },
                layoutContent
            )

            fun createList(
                tabName: List<String>,
                listContent: List<TableItemData>
            ) = createTabDataList(
                tabName.map {
                    TabData.create(it, -1)
                },
                listContent
            )

            /**
             * Sets listContent to null with the Content type, the pairing getItemCount and
             * createFragment expect.
             */
            fun createTabDataLayoutWithIntent(
                tabName: List<TabData>,
                layoutContent: List<Intent>
            ) = TableItemData(tabName, null, layoutContent, ItemType.Content)

            /**
             * Sets layoutContent to null with the List type. Nesting these builds multi-level
             * tabs.
             */
            fun createTabDataList(
                tabName: List<TabData>,
                listContent: List<TableItemData>
            ) = TableItemData(tabName, listContent, null, ItemType.List)
        }
    }

    enum class ItemType(val value: Int) {
        Content(0),
        List(1),
    }
}
