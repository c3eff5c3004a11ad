/*
 * Shows the user's favorite articles in a RecyclerView backed by FavoriteViewModel, with paging on
 * scroll, an edit mode for selecting and deleting entries, and opening an article in
 * ArticleContentActivity. onCreate wires the binding, observers, listeners and the
 * OnApiResponseListener callbacks. onResume then requests page 1 each time the screen returns.
 * viewModel.dataList is the list shared by the adapter, the click handlers and the select flags on
 * its items. Edit state lives in the view model, but click handlers read it back from button texts
 * ("取消", "取消全選"), so those labels double as state and must stay in step with showEditUI,
 * hideEditUI and setSelectAllButton.
 */
package com.lanlatix.cwwebsite.favorite

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.article.IntentType
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityFavoriteBinding
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.util.LocalDataManger
import java.io.Serializable
import timber.log.Timber

class FavoriteActivity : BaseActivity() {
    companion object {
        const val FIREBASE_EVENT_KEY_FAVORITE_VIEW = "favorite_view"
    }

    private val viewModel: FavoriteViewModel by viewModels {
        FavoriteVMFactory
    }
    /**
     * When ArticleContentActivity finishes with RESULT_OK and an "articleData" extra that casts to
     * ArticleListData, that article is opened at once through this same launcher, so articles can
     * chain one after another. A missing or wrongly typed extra is ignored.
     */
    private val articlePageResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK && result.data != null) {
            (result.data!!.getSerializableExtra("articleData") as? ArticleListData)?.also{
                openArticle(it)
            }
        }
    }

    private lateinit var binding: ActivityFavoriteBinding
    private var favoriteListAdapter: FavoriteListAdapter? = null
    private var apiService: ApiService? = null
    private var localDataManger: LocalDataManger? = null
    /**
     * Reused single-item list handed to ArticleContentActivity. It is created in onCreate, so
     * openArticle must not run before that.
     */
    private var data: MutableList<ArticleListData>? = null

    /**
     * Gates paging: cleared when a next-page request is sent and set again only in
     * onGetFavoriteSuccess, so repeated scroll events trigger at most one request until a page
     * arrives.
     */
    var scrollToBottom: Boolean = true
    private var loadMore: Boolean? = false

    /**
     * Clears the shared list and puts only this article in it, so ArticleContentActivity always
     * gets a one-element list and position 0, plus IntentType.FAVORITE as the origin.
     */
    private fun openArticle(articleListData: ArticleListData){
        data!!.clear()
        data!!.add(articleListData)
        val bundle = Bundle()
        bundle.putSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, data as Serializable)
        bundle.putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, 0)
        bundle.putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, IntentType.FAVORITE)
        val intent = Intent(this@FavoriteActivity, ArticleContentActivity::class.java).putExtras(bundle)
        articlePageResultLauncher.launch(intent)
    }

    override fun onResume() {
        super.onResume()

        // Resetting to page 1 before fetching makes each return to the foreground, including
        // coming back from an article, reload the list from its start. The !! on uuid throws if
        // LocalDataManger holds none.
        viewModel.page.value = 1
        val uuid = localDataManger!!.uuid
        viewModel.getFavoriteList(uuid!!, this@FavoriteActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_favorite)

        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        sendFirebaseEvent(FIREBASE_EVENT_KEY_FAVORITE_VIEW)


        localDataManger = LocalDataManger.getInstance(this)

        apiService = AppClientManager.client.create(ApiService::class.java)
        data = mutableListOf()

        binding.favoriteToolbar.setNavigationOnClickListener {
            finish()
        }

        // Pushes the toolbar down by the top system-bar inset and returns the insets unconsumed so
        // other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.favoriteToolbar) { v, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = statusBarInsets.top
            v.layoutParams = params
            insets
        }

        val manager = LinearLayoutManager(this).apply {orientation = RecyclerView.VERTICAL}
        binding.favoriteRecycleView.layoutManager = manager

        favoriteListAdapter = FavoriteListAdapter()
        binding.favoriteRecycleView.adapter = favoriteListAdapter

        // Each new list replaces the adapter's data and redraws every row, since no diff is
        // computed.
        viewModel.dataList.observe(this) {
            Timber.d("FavoriteActivity -> viewModel.dataList.observe")
            favoriteListAdapter!!.setDataList(it)
            favoriteListAdapter!!.notifyDataSetChanged()
        }

        // Edit mode changes swap the button texts and bottom bar, then refreshUi recomputes the
        // select-all and delete states from the current selection.
        viewModel.isEditMode().observe(this) { editMode ->
            if (editMode) {
                showEditUI()
            } else {
                hideEditUI()
            }
            refreshUi()
        }

        // Only recolors the edit button; clicks still go to viewModel.onEditClick regardless of
        // this value.
        viewModel.canEdit.observe(this){ canEdit ->
            if (canEdit){
                binding.favoriteEdit.setTextColor(ContextCompat.getColor(this, R.color.color_favorite_editable))
            }else{
                binding.favoriteEdit.setTextColor(ContextCompat.getColor(this, R.color.color_favorite_non_editable))
            }
        }

        viewModel.setOnApiResponseListener(object : OnApiResponseListener {

            // Edit UI is reset by hand here rather than through hideEditUI, then page 1 is
            // refetched so the removed items disappear.
            override fun onDeleteFavoriteSuccess(hasDeleteLastFavorite: Boolean) {
                /*reset edit UI*/
                binding.favoriteBottomSelect.visibility = View.GONE
                binding.favoriteBottomSelectAll.text = "全選"
                binding.favoriteEdit.text = "編輯"

                viewModel.page.value = 1
                viewModel.getFavoriteList(localDataManger!!.uuid!!, this@FavoriteActivity)

                // The Minevel event is sent only when the deletion removed the last remaining
                // favorite.
                if (hasDeleteLastFavorite) {
                    MinevelEventHelper.getInstance(this@FavoriteActivity).sendLastFavoritedArticleReaded()
                }
            }

            // Unlike single deletion, no refetch happens: the current list is emptied in place and
            // the empty view is shown directly.
            override fun onDeleteAllFavoriteSuccess() {
                /*reset edit UI*/
                binding.favoriteBottomSelect.visibility = View.GONE
                binding.favoriteBottomSelectAll.text = "全選"
                binding.favoriteEdit.text = "編輯"

                viewModel.dataList.value?.clear()
                favoriteListAdapter!!.notifyDataSetChanged()
                binding.favoriteNothing.visibility = View.VISIBLE

                MinevelEventHelper.getInstance(this@FavoriteActivity).sendLastFavoritedArticleReaded()
            }

            override fun onGetFavoriteSuccess() {
                binding.favoriteNothing.visibility = View.GONE
                scrollToBottom = true
                loadMore = true
                favoriteListAdapter?.notifyDataSetChanged()
            }

            // An empty response shows the empty view only when nothing is loaded; an empty later
            // page keeps the loaded rows visible.
            override fun onGetFavoriteEmpty() {
                loadMore = false
                if (viewModel.dataList.value!!.size != 0)
                   binding.favoriteNothing.visibility = View.GONE
                else{
                    binding.favoriteNothing.visibility = View.VISIBLE
                }
            }
        })

        binding.favoriteRecycleView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //update list
                val visibleItemCount = manager.childCount
                val totalItemCount = manager.itemCount
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()

                // Fires when the last item is on screen. With 5 rows visible, the first at
                // position 15 and 20 items in total, 15 + 5 >= 20 triggers a load. It also fires
                // when a short list fits on one screen, but only if at least one item is already
                // loaded.
                if (firstVisibleItemPosition + visibleItemCount >= totalItemCount) {
                    if (scrollToBottom){
                        if (viewModel.dataList.value!!.size>0){
                            scrollToBottom = false
                            viewModel.getFavoriteList(localDataManger!!.uuid!!, this@FavoriteActivity)
                        }
                    }
                }
            }
        })

        favoriteListAdapter!!.setOnItemClickListener(object : FavoriteListAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View?,
                position: Int,
                newsPosition: Int?
            ) {
                // Edit mode is detected from the button text that showEditUI sets. Deselecting one
                // item drops the select-all label back at once, and refreshUi then recomputes both
                // labels. The select !! throws if an item has no flag set.
                if (binding.favoriteEdit.text == "取消"){
                    if (viewModel.dataList.value!![position].select!!){
                        viewModel.dataList.value!![position].select = false
                        binding.favoriteBottomSelectAll.text = "全選"
                    }else{
                        viewModel.dataList.value!![position].select = true
                    }
                    refreshUi()
                }else{
                    // Only the id is copied into a new ArticleListData, so ArticleContentActivity
                    // receives just that field.
                    val data = ArticleListData().apply {
                        id = viewModel.dataList.value!![position].id
                    }
                    Timber.d("FavoriteActivity, viewModel.dataList.value!![position]=" + viewModel.dataList.value!![position])
                    openArticle(data)
                }
            }
        })
        binding.favoriteEdit.setOnClickListener {
            viewModel.onEditClick()
        }

        // refreshUi runs right after the view model toggles selection, so the label and delete
        // color match the new state.
        binding.favoriteBottomSelectAll.setOnClickListener {
            viewModel.onSelectAllClick()
            refreshUi()
        }
        // Does nothing when nothing is selected. The "取消全選" label, which setSelectAllButton sets
        // only when every item is selected, sends the delete-all request straight away with no
        // dialog. A partial selection asks for confirmation first.
        binding.favoriteBottomSelectDelete.setOnClickListener {
            if (!viewModel.haveSelectedData())
                return@setOnClickListener

            if (binding.favoriteBottomSelectAll.text == "取消全選"){
                //delete All
                viewModel.deleteFavoriteAll(localDataManger!!.uuid!!, this)
            }else {
                //delete
                val dialog = Dialog(this)

                val inflater = LayoutInflater.from(this)
                val customView = inflater.inflate(R.layout.layout_dialog_delete_favorite, null)
                dialog.setContentView(customView)
                val cancelButton = customView.findViewById<TextView>(R.id.tv_cancel)
                val confirmButton = customView.findViewById<TextView>(R.id.tv_confirm)
                cancelButton.setOnClickListener {
                    dialog.dismiss()
                }
                confirmButton.setOnClickListener {
                    viewModel.deleteFavorite(localDataManger!!.uuid!!, this)
                    dialog.dismiss()
                }
                val dialogWindow = dialog.window
                val layoutParams = dialogWindow?.attributes
                // The dialog takes 90% of the screen width; for example 1080 px wide gives 972 px.
                // The transparent window background lets the inflated layout's own shape show.
                layoutParams?.width = (resources.displayMetrics.widthPixels * 0.9).toInt()
                dialogWindow?.attributes = layoutParams
                dialogWindow?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.show()
            }

        }
    }

    /**
     * Edit mode entry: the button text becomes "取消", which the item click handler checks, and the
     * view model shows the per-item selection controls.
     */
    fun showEditUI() {
        binding.favoriteEdit.text = "取消"
        binding.favoriteBottomSelect.visibility = View.VISIBLE
        viewModel.showItemSelectOption()
    }

    /**
     * Restores the non-edit labels and hides the bottom bar and per-item selection controls.
     */
    fun hideEditUI() {
        binding.favoriteEdit.text = "編輯"
        binding.favoriteBottomSelect.visibility = View.GONE
        binding.favoriteBottomSelectAll.text = "全選"
        viewModel.hideItemSelectOptions()
    }


    /**
     * Both button states are derived from the view model's selection before the list is redrawn,
     * so labels and rows agree.
     */
    fun refreshUi() {
        setSelectAllButton()
        setDeleteButton()
        favoriteListAdapter?.notifyDataSetChanged()
    }

    fun setSelectAllButton() {

        if (viewModel.isAllDataSelected()) {
            binding.favoriteBottomSelectAll.text = "取消全選"
        } else {
            binding.favoriteBottomSelectAll.text = "全選"
        }
    }

    fun setDeleteButton() {
        if (viewModel.haveSelectedData()) {
            Timber.d("FavoriteActivity show delete")
            binding.favoriteBottomSelectDelete.setTextColor(ContextCompat.getColor(this, R.color.color_favorite_editable))
        } else {
            Timber.d("FavoriteActivity hide delete")
            binding.favoriteBottomSelectDelete.setTextColor(ContextCompat.getColor(this, R.color.color_favorite_non_editable))
        }
    }

    /**
     * Inset handling for this screen is done by the toolbar listener set in onCreate.
     */
    override fun shouldApplySystemInsets(): Boolean = false
}
