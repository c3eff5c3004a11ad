/*
 * Holds a paged list of favorites fetched through Retrofit, along with the edit and selection
 * state shown over it. getFavoriteList fills dataList page by page and advances page. Edit mode
 * can be toggled only after checkCanEdit has set canEdit from a non-empty list, and deletes send
 * the items whose select flag is set. Results reach the screen through the OnApiResponseListener
 * set beforehand, and failed requests are ignored.
 */
package com.lanlatix.cwwebsite.favorite

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanlatix.cwwebsite.favorite.data.FavoriteListObject
import com.lanlatix.cwwebsite.favorite.data.FavoriteListResponses
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.util.LocalDataManger

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoriteViewModel : ViewModel() {

    /**
     * The held list is only changed in place, never replaced with setValue, so observers of this
     * LiveData are not told when items are added or cleared.
     */
    val dataList = MutableLiveData<MutableList<FavoriteListObject>>(mutableListOf())
    val canEdit = MutableLiveData(false)
    /**
     * Renames the JVM getter, which would otherwise clash with the isEditMode() function below.
     */
    @get:JvmName("isEditModeProperty")
    val isEditMode = MutableLiveData(false)

    fun isEditMode(): MutableLiveData<Boolean> = isEditMode
    /**
     * Next page to request, starting at 1; each non-empty successful load adds one.
     */
    val page = MutableLiveData(1)

    /**
     * Renames the JVM setter so it does not clash with setOnApiResponseListener below.
     */
    @set:JvmName("onApiResponseListenerProperty")
    var onApiResponseListener: OnApiResponseListener? = null

    fun setOnApiResponseListener(onApiResponseListener: OnApiResponseListener?) {
        this.onApiResponseListener = onApiResponseListener
    }

    fun getFavoriteList(uuid: String, context: Context) {
        val apiService = AppClientManager.client.create(ApiService::class.java)
        // Requests 30 items of the current page in descending order; a missing stored access token
        // makes the double-bang throw.
        apiService.favoriteList(LocalDataManger.getInstance(context)!!.apiAccessToken!!,
            uuid,
            "30",
            page.value.toString(),
            "desc"
        )
            .enqueue(object: Callback<FavoriteListResponses> {
                override fun onResponse(
                    call: Call<FavoriteListResponses>,
                    response: Response<FavoriteListResponses>
                ) {
                    if (response.body() != null && response.body()?.success!!) {
                        // Only the first item group of the response is read; an empty group
                        // reports empty and leaves the list and page unchanged.
                        if (response.body()?.items!![0].items!!.isEmpty()) {
                            onApiResponseListener?.onGetFavoriteEmpty()
                        } else {
                            onApiResponseListener?.onGetFavoriteSuccess()
                            // Page 1 replaces the list and later pages append: loading 30 items at
                            // page 1 clears the list, adds 30 and sets page to 2.
                            if (page.value == 1) {
                                dataList.value!!.clear()
                            }
                            dataList.value?.addAll(response.body()?.items!![0].items!!)
                            page.value = page.value!! + 1
                            checkCanEdit()
                        }
                    }
                }

                // Failures produce no callback, so the listener hears nothing.
                override fun onFailure(call: Call<FavoriteListResponses>, t: Throwable) {
                    // do nothing
                }
            })
    }

    fun deleteFavorite(uuid: String, context: Context) {
        var deleteFirst = false
        // Builds a body such as [{"id":a},{"id":b}] from the selected items; a null select flag
        // throws.
        val idJSONArray = JSONArray()
        for (i in 0 until dataList.value!!.size) {
            if (dataList.value!![i].select!!) {
                // Records whether the item at index 0 was among those deleted, which is passed on
                // to the listener.
                if (i==0) {
                    deleteFirst = true
                }
                val selectIdJSONObject = JSONObject()
                selectIdJSONObject.put("id", dataList.value!![i].id)
                idJSONArray.put(selectIdJSONObject)
            }
        }

        // With nothing selected, no request is sent.
        if (idJSONArray.length() == 0) return

        val apiService = AppClientManager.client.create(ApiService::class.java)
        apiService.deleteFavorite(LocalDataManger.getInstance(context)?.apiAccessToken!!, uuid, idJSONArray.toString())
            ?.enqueue(object : Callback<BaseResponses> {
                override fun onResponse(call: Call<BaseResponses>, response: Response<BaseResponses>) {
                    if (response.body()?.success == true) {
                        // Items are not removed from dataList here; the listener has to reload or
                        // edit the list.
                        onApiResponseListener?.onDeleteFavoriteSuccess(deleteFirst)
                    }
                }

                override fun onFailure(call: Call<BaseResponses>, t: Throwable) {
                    t.toString()
                }

            })
    }

    fun deleteFavoriteAll(uuid: String, context: Context) {
        val apiService = AppClientManager.client.create(ApiService::class.java)
        apiService.deleteFavoriteAll(LocalDataManger.getInstance(context)?.apiAccessToken!!, uuid)
            .enqueue(object : Callback<BaseResponses> {
                override fun onResponse(
                    call: Call<BaseResponses>,
                    response: Response<BaseResponses>
                ) {
                    if (response.body()?.success == true) {
                        onApiResponseListener?.onDeleteAllFavoriteSuccess()
                        // This method does not clear dataList, so canEdit reflects the list as it
                        // stood.
                        checkCanEdit()
                    }
                }

                override fun onFailure(call: Call<BaseResponses>, t: Throwable) {
                    // do nothing
                }
            })
    }

    fun checkCanEdit() {
        canEdit.value = dataList.value!!.size != 0
    }

    fun onEditClick() {
        // Toggles edit mode only while the list has items, as last computed by checkCanEdit.
        if (canEdit.value!!) {
            isEditMode.value = !isEditMode.value!!
        }
    }

    fun onSelectAllClick() {
        // On an empty list isAllDataSelected is true, so this calls unselectAllItem, which changes
        // nothing.
        if (isAllDataSelected()) {
            unselectAllItem()
        } else {
            selectAllItem()
        }
    }

    fun showItemSelectOption() {
        for (item in dataList.value!!) item.editShow = true
    }

    fun hideItemSelectOptions() {
        for (item in dataList.value!!) item.editShow = false
    }

    fun selectAllItem() {
        for (item in dataList.value!!) item.select = true
    }

    fun unselectAllItem() {
        for (item in dataList.value!!) item.select = false
    }

    fun haveSelectedData() : Boolean {
        var haveSelcted = false
        for (item in dataList.value!!) {
            if (item.select != null && item.select == true) {
                haveSelcted = true
            }
        }
        return haveSelcted
    }

    fun isAllDataSelected(): Boolean {
        var selectCount = 0
        for (item in dataList.value!!) {
            if (item.select != null && item.select == true) {
                selectCount += 1
            }
        }
        // True when every item is selected, and also when the list is empty (0 == 0).
        return selectCount == dataList.value!!.size
    }

}
