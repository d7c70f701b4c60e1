package io.selnolio.prisonVideo.people

import androidx.navigation.findNavController
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.R
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = AppTestSupport.startServer() }
    @After fun stopServer() = server.shutdown()

    @Test
    fun aSignedInUserStartsOnThePeopleTab() {
        AppTestSupport.signIn(server)
        val activity = AppTestSupport.launchMainActivity()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        waitFor("the add card") { visibleTexts(activity.window.decorView).contains(activity.getString(R.string.people_add_person)) }
        println(visibleTexts(activity.window.decorView))
    }
}
