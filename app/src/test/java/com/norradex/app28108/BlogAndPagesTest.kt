/*
 * Robolectric tests of the blog and page screens, driven as a user would: the drawer, the
 * dashboard sections, the blog category menu, the paged blog list, posts and pages in the web
 * view, custom tabs, and All Pages. Most tests use the shared backend. A test that needs other
 * data passes an edit to withData, which writes a changed copy of the store data file and starts a
 * second backend on it for the length of the body. Helpers collect shown text from the view tree,
 * lay out RecyclerViews so their rows exist, and tap rows of the MultiLevelListView's inner
 * ListView.
 */
package com.norradex.app28108

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norradex.app28108.Home.activity.AllPagesActivity
import com.norradex.app28108.Home.activity.BlogActivity
import com.norradex.app28108.Home.activity.BlogCategoryListActivity
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.LauncherActivity
import com.norradex.app28108.Home.activity.PostActivity
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.breadcrumbs.krumbsview.KrumbsView
import com.norradex.app28108.constants.Constants
import com.norradex.app28108.structure.MultiLevelListView
import com.norradex.stub.TestBackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale

/** Blog categories, the blog list, reading a post, CMS pages, All Pages and web links. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h9000dp")
class BlogAndPagesTest {
    companion object {
        /**
         * The backend is created at first access and then reused by every test of the class.
         */
        val server: TestBackendServer by lazy { startBackend() }
    }

    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        API.baseUrl = server.baseUrl()
        // The default locale is fixed so that dates format as the expected strings do, for example
        // "May 01, 2024".
        Locale.setDefault(Locale.US)
        // clickInProgress is static, so a value left over from an earlier test's tap would carry
        // over. It is reset here.
        HomeFragment.clickInProgress = false
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        // Checking the intent's target first makes a wrong screen fail on its class name rather
        // than later on a missing view.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The launcher's way to Home, waiting for the drawer and the dashboard. */
    private fun openHome(shown: String = "Blogs"): HomeActivity {
        browseAsGuest()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The launcher, after browseAsGuest, must start Home, and Home is built from that same
        // intent.
        val home = open(HomeActivity::class.java, nextStarted(launcher))
        // The drawer entries and the dashboard rows arrive from requests. The wait's result is not
        // asserted, so a later lookup fails if they never came.
        idleUntil { drawerNames(home).contains(shown) && dashboardRows(home).any { texts(it).contains("Blog topics") } }
        return home
    }

    /** Runs [body] against a stand-in on a copy of the data file changed by [edit]. */
    private fun withData(edit: (JsonObject) -> Unit, body: (TestBackendServer) -> Unit) {
        // The path is relative to the test's working directory.
        val data = JsonParser.parseString(Files.readString(Paths.get("../stubs/data/store.json"))).asJsonObject
        edit(data)
        val file = Files.createTempFile("store", ".json").also { Files.writeString(it, data.toString()) }
        // A second server, separate from the shared one, serves the edited copy.
        val other = TestBackendServer.start(file)
        try {
            API.baseUrl = other.baseUrl()
            body(other)
        } finally {
            // Stopping in finally ends the second server even when the body fails. API.baseUrl
            // still points at it, and the next @Before sets it back.
            other.stop()
        }
    }

    /**
     * Collects text depth first in child order. A view that is not shown gives nothing, together
     * with everything inside it. Texts are trimmed and blank ones dropped, so a row with a title
     * and a hidden badge gives only the title.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun children(group: ViewGroup): List<View> = (0 until group.childCount).map { group.getChildAt(it) }

    /**
     * MultiLevelListView adds its ListView as its only child in its constructor, so child 0 is
     * that list.
     */
    private fun drawerList(home: HomeActivity) = home.findViewById<MultiLevelListView>(R.id.recyclerView).getChildAt(0) as ListView

    private fun drawerNames(home: HomeActivity): List<String> {
        val list = drawerList(home)
        val adapter = list.adapter ?: return emptyList()
        // Each row is built with adapter.getView rather than read from the list's children, so
        // rows outside the visible area are named too. The result is empty until an adapter is
        // set.
        return (0 until adapter.count).map { adapter.getView(it, null, list).findViewById<TextView>(R.id.dataItemName).text.toString() }
    }

    /** Taps the drawer row shown as [name] (the last one when two have it) and returns what it started. */
    private fun tapDrawer(home: HomeActivity, name: String): Intent {
        val list = drawerList(home)
        // lastIndexOf picks the later row when two rows share a name, as the page entries that
        // follow the menu's do.
        val position = drawerNames(home).lastIndexOf(name)
        // performItemClick reaches MultiLevelListView's row-click handling, which opens or closes
        // a group or reports the tap to the listener.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        return nextStarted(home)
    }

    private fun dashboardRows(home: HomeActivity): List<View> {
        val list = home.findViewById<RecyclerView>(R.id.homeRecyclerView) ?: return emptyList()
        // Only rows the RecyclerView has laid out have a view holder. mapNotNull skips the rest,
        // and a missing list gives an empty result.
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** The rows of a list, laid out, in adapter order. */
    private fun rows(list: RecyclerView): List<View> {
        // Measures 1080 px wide and up to 20000 px high, then lays out at the measured height, so
        // rows beyond the window are bound and get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun blogTitles(blog: BlogActivity) = rows(blog.findViewById(R.id.blogRecyclerView)).map { it.findViewById<TextView>(R.id.blogName).text.toString() }

    /**
     * This is the HTML the screen passed to loadDataWithBaseURL, as recorded by Robolectric's
     * WebView shadow.
     */
    private fun loadedHtml(web: WebViewActivity): String = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data

    private fun toolbarTitle(activity: Activity) = activity.findViewById<TextView>(R.id.toolbar_title).text.toString()

    /** The drawer's Blogs entry, up to the blog list with its posts. */
    private fun blogListFromTheDrawer(): BlogActivity {
        val home = openHome()
        val blog = open(BlogActivity::class.java, tapDrawer(home, "Blogs"))
        // The posts load by request, so the test waits for the adapter to hold at least one.
        idleUntil { blog.adapter.itemCount > 0 }
        return blog
    }

    /** The blog list as a "Blogs" section opens it, on the store selected now. */
    private fun blogsSection(): BlogActivity = Robolectric.buildActivity(BlogActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BlogActivity::class.java)
            .putExtra("blogs", Bundle().apply { putString(Constants.SECTION_NAME_LABEL, "Blogs") })).setup().get()

    /** Taps the first post of [blog] once its posts are in. */
    private fun tapFirstPost(blog: BlogActivity) {
        // The tap goes to the image of row 0, the newest post.
        idleUntil { blog.adapter.itemCount > 0 }
        rows(blog.findViewById(R.id.blogRecyclerView))[0].findViewById<View>(R.id.blogImage).performClick()
    }

    // ---- what a user does ------------------------------------------------------------------

    @Test
    fun drawersBlogsEntryOpensTheBlogListWithThePosts() {
        val blog = blogListFromTheDrawer()
        assertEquals("Blogs", toolbarTitle(blog))
        // Posts appear newest first, in the order the backend returns them.
        assertEquals(listOf("The summer collection is here", "How to wash wool", "Choosing a backpack"), blogTitles(blog))
        val first = rows(blog.findViewById(R.id.blogRecyclerView))[0]
        // The post date is shown in the "MMM dd, yyyy" form under the US locale set in @Before.
        assertEquals("May 01, 2024", first.findViewById<TextView>(R.id.blogDate).text.toString())
    }

    @Test
    fun aBlogCategoryShowsBreadcrumbsAndOpensItsPosts() {
        val home = openHome()
        // Picks the dashboard row whose first shown text is "Blog topics". Its type button opens
        // the category list.
        val topics = dashboardRows(home).first { texts(it).firstOrNull() == "Blog topics" }
        topics.findViewById<View>(R.id.dashboard_btn_type).performClick()
        val categories = open(BlogCategoryListActivity::class.java, nextStarted(home))
        val menu = categories.findViewById<MultiLevelListView>(R.id.multiLevelMenu)
        // The menu gets its adapter only once the categories have loaded.
        idleUntil { menu.adapter != null }
        val list = menu.getChildAt(0) as ListView
        fun shown() = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.dataItemName).text.toString() }
        // "Uncategorized" is left out.
        assertEquals(listOf("News", "Guides"), shown())

        // Tapping Guides at position 1 replaces the shown level with its children (shown() then
        // holds only Care guides), adds a breadcrumb, and starts a blog list.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertEquals(listOf("Categories", "Guides"), categories.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items.map { it.title })
        assertEquals(listOf("Care guides"), shown())

        val blog = open(BlogActivity::class.java, nextStarted(categories))
        // The tapped category's id reaches the blog list inside the "blogs" bundle.
        assertEquals("3", blog.intent.getBundleExtra("blogs")!!.getString(Constants.CATEGORIES_ID))
        idleUntil { blog.adapter.itemCount > 0 }
        assertEquals("Guides", toolbarTitle(blog))
        // The category's posts, its sub-category's included.
        assertEquals(listOf("How to wash wool", "Choosing a backpack"), blogTitles(blog))
    }

    @Test
    fun aThirdLevelBlogCategoryTapListsItsOwnChildren() {
        // Guides gets Buying guides, which gets Bag guides and Shoe guides; Shoe guides gets Boots.
        withData({ data ->
            val categories = data.getAsJsonArray("blog_categories")
            for ((id, name, parent) in listOf(Triple(5, "Buying guides", 3), Triple(6, "Bag guides", 5), Triple(7, "Shoe guides", 5), Triple(8, "Boots", 7)))
                // Each copy of categories[3] keeps that entry's other fields. Only id, name, slug
                // and parent are set, with the slug built from the id, for example c8 for Boots.
                categories.add(categories[3].asJsonObject.deepCopy().apply { addProperty("id", id); addProperty("name", name); addProperty("slug", "c$id"); addProperty("parent", parent) })
        }) { other ->
            selectStore(other)
            // The category list is opened directly with an empty extra bundle, without going
            // through the dashboard.
            val intent = Intent(RuntimeEnvironment.getApplication(), BlogCategoryListActivity::class.java).putExtra("extra", Bundle())
            val menu = Robolectric.buildActivity(BlogCategoryListActivity::class.java, intent).setup().get().findViewById<MultiLevelListView>(R.id.multiLevelMenu)
            idleUntil { menu.adapter != null }
            val list = menu.getChildAt(0) as ListView
            fun shown() = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.dataItemName).text.toString() }
            // A tap finds the row by its shown name. Each tap replaces the level on screen with
            // the tapped category's children, so the taps must follow the tree from the top.
            fun tap(name: String) = shown().indexOf(name).let { list.performItemClick(list.adapter.getView(it, null, list), it, it.toLong()) }
            tap("Guides")
            tap("Buying guides")
            // Buying guides lists its two children, and Shoe guides then lists Boots alone.
            assertEquals(listOf("Bag guides", "Shoe guides"), shown())
            tap("Shoe guides")
            assertEquals(listOf("Boots"), shown())
        }
    }

    @Test
    fun aPostTapShowsItsTitleDateAndBodyInTheWebView() {
        val blog = blogListFromTheDrawer()
        rows(blog.findViewById(R.id.blogRecyclerView))[0].findViewById<View>(R.id.blogImage).performClick()
        // The store's CMS setting is "0": the post is rendered in the app's web view.
        val web = open(WebViewActivity::class.java, nextStarted(blog))
        assertEquals("Blog", toolbarTitle(web))
        val html = loadedHtml(web)
        // Title, formatted date and body are matched as exact substrings of the fixed markup.
        assertTrue(html, html.contains("<h3 class=\"entry-title\">The summer collection is here</h3><span class=\"published\">May 01, 2024</span>"))
        // The post image path is resolved against the backend's base URL.
        assertTrue(html, html.contains("src=\"" + server.baseUrl() + "images/post-summer-large.png\""))
        assertTrue(html, html.contains("<div class=\"bodydata\"><p>Light shirts and bright totes for the warm months.</p></div>"))
    }

    @Test
    fun aCmsPageFromTheDrawerShowsItsContent() {
        val home = openHome()
        // The page entries come after the menu's; the last "About us" is the store page.
        val web = open(WebViewActivity::class.java, tapDrawer(home, "About us"))
        // The toolbar takes the page's title.
        assertEquals("About us", toolbarTitle(web))
        val html = loadedHtml(web)
        assertTrue(html, html.contains("<h3 class=\"entry-title\">About us</h3><span class=\"published\">Jan 10, 2024</span>"))
        assertTrue(html, html.contains("<div class=\"bodydata\"><p>Norradex Shop sells clothing and accessories made to last.</p></div>"))
    }

    @Test
    fun aBannerLinkLoadsItsPageInTheWebView() {
        val home = openHome()
        val pager = dashboardRows(home).first { texts(it).firstOrNull() == "Summer collection" }.findViewById<ViewPager>(R.id.viewPager)
        // Jumps to page 2 without animation. idleUntil with a condition that is never true only
        // serves to let time pass after the change.
        pager.setCurrentItem(2, false)
        idleUntil(200) { false }
        // The slide on display is the child whose left edge equals the pager's scroll offset, so
        // it is found by position rather than by child index.
        val slide = children(pager).first { it.left == pager.scrollX }
        slide.findViewById<View>(R.id.blogImage).performClick()
        val web = open(WebViewActivity::class.java, nextStarted(home))
        // A banner link is loaded as a URL, not as rendered HTML.
        assertEquals(server.baseUrl() + "about-us/", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun drawerMenuPageAndCustomLinkLoadTheirLinksInTheWebView() {
        // The drawer menu from the backend (main-menu): a page entry and a custom link.
        withData({ data ->
            data.getAsJsonObject("store").getAsJsonObject("theme").getAsJsonObject("app_settings")
                .getAsJsonObject("menu").addProperty("menu_type", "")
        }) { other ->
            val home = openHome("Our other shop")
            val page = open(WebViewActivity::class.java, tapDrawer(home, "About us"))
            // The page entry's link is resolved against the second backend, and the custom link is
            // loaded exactly as written.
            assertEquals(other.baseUrl() + "about-us/", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            val link = open(WebViewActivity::class.java, tapDrawer(home, "Our other shop"))
            assertEquals("https://norradex.example/", shadowOf(link.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }

    @Test
    fun aBlogBannerSlideOpensItsPostInTheWebView() {
        val home = openHome()
        // The first child of the blog pager is the first slide, which shows a post's title and its
        // date.
        val slide = dashboardRows(home).first { texts(it).firstOrNull() == "Highlights" }.findViewById<ViewPager>(R.id.blogViewPager).getChildAt(0)
        assertEquals(listOf("The summer collection is here", "May 01, 2024"), texts(slide))
        slide.findViewById<View>(R.id.blogBannerImage).performClick()
        val web = open(WebViewActivity::class.java, nextStarted(home))
        // A blog slide loads the post's own link rather than rendered HTML.
        assertEquals(server.baseUrl() + "summer-collection/", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun seeAllPagesListsEveryPageAndATapOpensOne() {
        // Six pages: the dashboard shows five and "See All Pages"; the menu includes three.
        withData({ data ->
            val pages = data.getAsJsonArray("pages")
            // The three added pages copy page 0 and get ids 13 to 15, their own slugs, links,
            // titles and bodies.
            for ((id, title) in listOf(13 to "Care instructions", 14 to "Contact", 15 to "Sizes")) {
                val page = pages[0].asJsonObject.deepCopy()
                page.addProperty("id", id)
                page.addProperty("slug", "page-$id")
                page.addProperty("link", "{{BASE_URL}}page-$id/")
                page.getAsJsonObject("title").addProperty("rendered", title)
                page.getAsJsonObject("content").addProperty("rendered", "<p>$title text.</p>")
                pages.add(page)
            }
            // include lists the ids of the first three pages.
            val include = JsonArray().apply { pages.take(3).forEach { add(it.asJsonObject["id"]) } }
            data.getAsJsonObject("store").getAsJsonObject("theme").getAsJsonObject("app_settings")
                .getAsJsonObject("menu").getAsJsonObject("custom_menu_pages").add("include", include)
        }) { other ->
            val home = openHome()
            val pagesRow = dashboardRows(home).first { texts(it).contains("See All Pages") }
            // The "See All Pages" entry is the child whose only shown text is that label.
            val seeAll = children(pagesRow.findViewById(R.id.bottomListRecycler)).first { texts(it) == listOf("See All Pages") }
            seeAll.findViewById<View>(R.id.bottom_list_name).performClick()
            val all = open(AllPagesActivity::class.java, nextStarted(home))
            assertTrue(idleUntil { all.findViewById<RecyclerView>(R.id.pagesRecyclerView).adapter != null })
            val shown = rows(all.findViewById(R.id.pagesRecyclerView))
            // All Pages lists all six pages in data order, beyond the five the dashboard shows.
            assertEquals(listOf("About us", "Privacy policy", "Shipping & returns", "Care instructions", "Contact", "Sizes"),
                shown.map { it.findViewById<TextView>(R.id.bottom_list_name).text.toString() })

            shown[3].findViewById<View>(R.id.bottom_list_name).performClick()
            val web = open(WebViewActivity::class.java, nextStarted(all))
            // The {{BASE_URL}} placeholder written into the data comes back as the second
            // backend's base URL.
            assertEquals(other.baseUrl() + "page-13/", web.intent.getBundleExtra("extra")!!.getString("link"))
            assertTrue(loadedHtml(web).contains("<div class=\"bodydata\"><p>Care instructions text.</p></div>"))
        }
    }

    @Test
    fun postActivityShowsAPostByIdAndSaysWhenItCannot() {
        // Nothing in the app starts PostActivity: this is the bundle it reads. The launcher has
        // always selected a store before any screen runs.
        selectStore(server)
        fun post(id: String): PostActivity {
            // The bundle carries a title and a post id under the keys PostActivity reads from
            // Const.extra.
            val extra = Bundle().apply { putString(Constants.TITLE, "A post"); putString(Constants.POST_ID, id) }
            val intent = Intent(RuntimeEnvironment.getApplication(), PostActivity::class.java).putExtra(Const.extra, extra)
            return Robolectric.buildActivity(PostActivity::class.java, intent).setup().get()
        }
        val shown = post("202")
        val webView = shown.findViewById<WebView>(R.id.postWebView)
        // The post body arrives by request, so the test waits until the web view has been given
        // data.
        idleUntil { shadowOf(webView).lastLoadDataWithBaseURL != null }
        assertEquals("A post", shown.findViewById<TextView>(R.id.postTitle).text.toString())
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("<body><p>Cold water, no wringing, dry flat.</p></body>"))
        // Left for another screen and back, the post's web view runs again.
        val back = Robolectric.buildActivity(PostActivity::class.java, shown.intent).setup().pause().resume().get()
        assertTrue(shadowOf(back.findViewById<WebView>(R.id.postWebView)).wasOnResumeCalled())

        // Id 999 matches no post or page, so the screen reports it with a toast instead of loading
        // anything.
        post("999")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("No post or page has the id 999.", ShadowToast.getTextOfLatestToast())
    }

    // ---- details ---------------------------------------------------------------------------

    @Test
    fun theBlogListLoadsTheNextPageAtItsEnd() {
        withData({ data ->
            val posts = data.getAsJsonArray("posts")
            for (n in 1..9) {
                // Nine copies of posts[2] dated in months 1 to 9 of 2023. With the three posts
                // already there that makes twelve, and "Old post 1", the oldest, comes last.
                val post = posts[2].asJsonObject.deepCopy()
                post.addProperty("id", 300 + n)
                post.addProperty("date", "2023-0$n-01T08:00:00")
                post.getAsJsonObject("title").addProperty("rendered", "Old post $n")
                posts.add(post)
            }
        }) { other ->
            selectStore(other)
            val blog = blogsSection()
            // All ten rows of page 1 fit on the screen, so its end is reached at once.
            idleUntil { blog.adapter.itemCount == 12 }
            assertEquals(12, blogTitles(blog).size)
            assertEquals("Old post 1", blogTitles(blog).last())
            // Only the first query parameter of each posts request is kept. Exactly page=1 then
            // page=2 means two pages were fetched, in that order.
            assertEquals(listOf("page=1", "page=2"), other.requests().filter { it.startsWith("GET /api/posts") }.map { it.substringAfter("?").substringBefore("&") })
        }
    }

    @Test
    fun theDashboardsStickySectionListsOnlyStickyPosts() {
        selectStore(server)
        val extra = Bundle().apply {
            // The sticky flag together with the section name and label is how the dashboard opens
            // this section.
            putString(Constants.SECTION_NAME, "sticky_blogs"); putString(Constants.SECTION_NAME_LABEL, "Highlights"); putBoolean(Constants.STICKY, true)
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), BlogActivity::class.java).putExtra("blogs", extra)
        val blog = Robolectric.buildActivity(BlogActivity::class.java, intent).setup().get()
        idleUntil { blog.adapter.itemCount > 0 }
        assertEquals("Highlights", toolbarTitle(blog))
        // Only the one post marked sticky in the data is listed.
        assertEquals(listOf("The summer collection is here"), blogTitles(blog))
    }

    @Test
    fun aShortcodeIsStrippedFromThePostBodyAndAStrayClosingBracketKept() {
        withData({ data ->
            data.getAsJsonArray("posts")[0].asJsonObject.getAsJsonObject("content")
                .addProperty("rendered", "<p>Sizes S] to XL [gallery ids=\"1\"] in stock.</p>")
        }) { other ->
            selectStore(other)
            val blog = blogsSection()
            tapFirstPost(blog)
            val html = loadedHtml(open(WebViewActivity::class.java, nextStarted(blog)))
            // The bracketed shortcode is removed while the spaces on both sides of it stay, giving
            // two spaces. The "]" after S has no opening bracket, so it is kept.
            assertTrue(html, html.contains("<div class=\"bodydata\"><p>Sizes S] to XL  in stock.</p></div>"))
        }
    }

    @Test
    fun withTheCustomTabSettingAPostOpensInACustomTab() {
        withData({ data ->
            data.getAsJsonObject("store").getAsJsonObject("theme").getAsJsonObject("app_settings")
                .getAsJsonObject("cms_settings").addProperty("enable_web_view_interface_bool", "1")
        }) { other ->
            selectStore(other)
            val blog = blogsSection()
            tapFirstPost(blog)
            val tab = nextStarted(blog)
            // With the setting at "1" the tap starts an ACTION_VIEW intent for the post's link
            // instead of WebViewActivity.
            assertEquals(Intent.ACTION_VIEW, tab.action)
            assertEquals(other.baseUrl() + "summer-collection/", tab.dataString)
        }
    }

    @Test
    fun blogCategoriesComeFromTheCacheOnceLoaded() {
        selectStore(server)
        // Each call builds a new category screen and returns the names of its top level.
        fun open(): List<String> {
            val intent = Intent(RuntimeEnvironment.getApplication(), BlogCategoryListActivity::class.java).putExtra("extra", Bundle())
            val menu = Robolectric.buildActivity(BlogCategoryListActivity::class.java, intent).setup().get()
                .findViewById<MultiLevelListView>(R.id.multiLevelMenu)
            idleUntil { menu.adapter != null }
            val list = menu.getChildAt(0) as ListView
            return (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.dataItemName).text.toString() }
        }
        val before = server.requests().count { it.startsWith("GET /api/blog-categories") }
        assertEquals(listOf("News", "Guides"), open())
        assertEquals(listOf("News", "Guides"), open())
        // The two opens together made only one categories request, so the second open was served
        // without asking the backend.
        assertEquals(before + 1, server.requests().count { it.startsWith("GET /api/blog-categories") })
    }
}
