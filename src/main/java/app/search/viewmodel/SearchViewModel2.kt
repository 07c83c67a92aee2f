/*
 * Drives a search screen: a hint word, paged search results, related words and search by picture,
 * all published through LiveData that the screen observes. Each request runs through the base
 * class launch with a success block and optional failure and finally blocks. loadSearchResult
 * cancels the previous load so only the newest request updates state, and keeps pageIndex between
 * calls so refresh and load-more share one counter. searchByPic compresses the image, sends it as
 * a base64 data URI, and can be stopped by cancelPicSearch at either stage.
 */
package app.search.viewmodel

import androidx.lifecycle.MutableLiveData
import app.util.ContextUtils
import app.util.toBase64String
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.search.KeyWordsByPicApiData
import com.kotlin.api.domain.search.ParamsInfo
import com.kotlin.api.domain.search.SearchGoodsParams
import com.kotlin.api.domain.search.SearchInfo
import com.kotlin.api.domain.search.SearchRelateWord
import com.kotlin.api.domain.search.SearchWordsData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.report.CustomizeSearchReportData
import com.veldadex.mobimarketsim.common.MyApplication
import kotlinx.coroutines.Job
import java.io.File
import java.net.ConnectException
import java.net.UnknownHostException

class SearchViewModel2 : BaseViewModel() {

    val searchInfoData = MutableLiveData<SearchInfo>()
    val moreSearchInfoData = MutableLiveData<SearchInfo>()
    val loadingFlag = MutableLiveData<Boolean>()
    val pagingState = MutableLiveData<LoadMoreStatus>()
    val listLoading = MutableLiveData<Boolean>()
    val relateWords = MutableLiveData<List<SearchRelateWord>>()
    val picLoading = MutableLiveData<Boolean>()
    val picKeyWords = MutableLiveData<KeyWordsByPicApiData>()
    val searchWordsText = MutableLiveData<String>()
    val reportData = MutableLiveData<CustomizeSearchReportData>()
    val emptyRecommend = MutableLiveData<Boolean>()

    /**
     * Page of the last search request: refresh sets 1 and each load-more adds one, so a refresh
     * followed by two load-mores requests page 3.
     */
    private var pageIndex = 1
    private var searchJob: Job? = null
    /**
     * Set by cancelPicSearch and cleared by searchByPic; while true, the compression callback
     * returns without uploading.
     */
    private var picUploading = false

    /**
     * Search-result request in flight, cancelled at the start of every loadSearchResult call.
     */
    private var loadJob: Job? = null

    /**
     * The flag covers a cancel during compression, before searchJob exists; cancelJob covers a
     * cancel after the upload has started.
     */
    fun cancelPicSearch(){
        picUploading = true
        picLoading.value = false
        cancelJob(searchJob)
    }

    fun fetchSearchWords() {
        launch({
            val apiService = ApiClient.apiService
            val apiResponse = apiService.getSearchWords("1")
            val searchWords = apiResponse.apiData<SearchWordsData>().searchWords
            // A null or empty list publishes an empty string; otherwise only the first word is
            // used.
            val firstText = if (searchWords.isNullOrEmpty()) "" else searchWords[0]
            searchWordsText.value = firstText
        })
    }

    fun loadSearchResult(
            isRefresh: Boolean,
            params: Map<String, Any>,
            loading: Boolean,
            emptyOnFail: Boolean = false,
            recommend: Boolean = false,
            fromPageSeatId : String? = null
    ) {
        // Cancelling first keeps a slower, older response from overwriting newer results or the
        // paging state.
        cancelJob(loadJob)
        if (loading) loadingFlag.value = true
        if (!isRefresh) pagingState.value = LoadMoreStatus.LOADING

        loadJob = launch({
            val apiService = ApiClient.apiService
            // Runs inside the launched block, so pageIndex only changes once the new job actually
            // starts.
            pageIndex = if (isRefresh) {
                1
            } else {
                pageIndex + 1
            }
            val apiResponse = apiService.doSearch(pageIndex, params)
            val searchInfo = apiResponse.apiData<SearchInfo>()
            // Copied onto the result so the observer of searchInfoData or moreSearchInfoData knows
            // whether to show the empty-with-recommendation state.
            searchInfo.isNeedShowEmptyAndRecommed = recommend

            val parentSearchTag = searchInfo.searchTag
            if (parentSearchTag != null) {
                // Convert the origin params into selectable params, each option unselected
                val searchGoodsOriginParams = searchInfo.searchTag?.searchGoodsOriginParams
                // Each origin group becomes a SearchGoodsParams with both flags false and every
                // option unselected; a null searchGoodsOriginParams leaves searchGoodsParams null.
                val convertedParams = searchGoodsOriginParams
                        ?.map {
                            val originParamsInfo = it.paramsInfo
                                    ?.map { ParamsInfo(it, false) }
                            val paramsInfo = originParamsInfo as? MutableList<ParamsInfo>

                            val originParamsInfoHan = it.paramsInfoHan
                                    ?.map { ParamsInfo(it, false) }
                            val paramsInfoHan = originParamsInfoHan as? MutableList<ParamsInfo>

                            SearchGoodsParams(
                                    false,
                                    false,
                                    it.paramsTitle,
                                    it.goodsParamsId,
                                    paramsInfo,
                                    paramsInfoHan
                            )
                        } as? MutableList<SearchGoodsParams>
                parentSearchTag.searchGoodsParams = convertedParams
            }

            searchInfo.fromPageSeatId = fromPageSeatId

            if (isRefresh) listLoading.value = false
            if (loading) loadingFlag.value = false

            // A keyword search reports the keyword with an empty category; otherwise gc_id is read
            // as a String, and if it is missing the cast throws.
            if (params.containsKey("keyword")) {
                val keyword = params["keyword"] as String?
                reportData.value = CustomizeSearchReportData("", keyword, false)
            } else {
                val cateId = params["gc_id"] as String
                reportData.value = CustomizeSearchReportData(cateId, "", false)
            }

            // Refresh results and load-more pages go to separate LiveData, so observers can tell a
            // new list from an added page.
            if (isRefresh) {
                searchInfoData.value = searchInfo
            } else {
                moreSearchInfoData.value = searchInfo
            }

            val hadMoreWhenDataIsList = apiResponse.hadMoreWhenDataIsList
            // Only an explicit true means more pages (COMPLETED); false or null ends paging.
            pagingState.value = if (hadMoreWhenDataIsList == true) {
                LoadMoreStatus.COMPLETED
            } else {
                LoadMoreStatus.END
            }
        }, fetchFailed = {
            if (loading) loadingFlag.value = false
            if (isRefresh) {
                // On failure, a refresh only clears its spinner, while a load-more shows the ERROR
                // footer.
                listLoading.value = false
            } else {
                pagingState.value = LoadMoreStatus.ERROR
            }

            val isNetworkError = it is ConnectException || it is UnknownHostException
            if (isNetworkError && emptyOnFail) {
                // Set only for connection or unknown-host failures, and only when the caller
                // passed emptyOnFail.
                emptyRecommend.value = true
            }
        })
    }

    fun loadRelateWords(keyword: String) {
        launch({
            val apiService = ApiClient.apiService
            val apiResponse = apiService.getRelateWords(keyword)
            val searchRelateWords = apiResponse.apiData<List<SearchRelateWord>>()
            relateWords.value = searchRelateWords
        }, fetchFailed = {
        })
    }

    fun searchByPic(picMimeType: String, picFilePath: String) {
        // Clears any earlier cancel so this new search can upload.
        picUploading = false
        picLoading.value = true
        val files = ArrayList<String>()
        files.add(picFilePath)

        compressImages(files) { compressedFiles: List<File> ->
            if (picUploading) return@compressImages

            searchJob = launch({
                // No compressed file throws here, which routes to fetchFailed and hides the
                // spinner.
                val file = compressedFiles.firstOrNull() ?: throw NullPointerException("invalid pic")
                val imageBase64 = file.toBase64String()
                // Builds a data URI, for example a MIME type of image/png gives
                // "data:image/png;base64," followed by the encoded bytes.
                val base64 = "data:$picMimeType;base64,$imageBase64"

                val apiService = ApiClient.apiService
                val apiResponse = apiService.recognisePicture(base64)
                picKeyWords.value = apiResponse.apiData()
                picLoading.value = false
            }, fetchFailed = {
                picLoading.value = false
            }, fetchFinally = {
                picLoading.value = false
            })
        }
    }

    /**
     * The listener is called only when compression finishes; on error the spinner is hidden and a
     * toast is shown instead.
     */
    private fun compressImages(files: List<String>, listener: (List<File>) -> Unit) {
        ContextUtils.compressPictures(MyApplication.getAppContext(), picPathList = files, onError = {
            picLoading.value = false
            ContextUtils.showToast(MyApplication.getAppContext(), "invalid pic")
        },
                onFinished = { compressedFiles ->
                    listener.invoke(compressedFiles)
                })
    }
}
