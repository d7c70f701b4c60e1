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
import server.Subaccount

@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = AppTestSupport.startServer() }
    @After fun stopServer() = server.shutdown()

    @Test
    fun aSignedInUserStartsOnThePeopleTab() {
        val user = AppTestSupport.signIn(server)
        server.subaccounts["sub-1"] = Subaccount("sub-1", user.id, "Sam", "Doe", java.time.LocalDate.of(2015, 3, 2), "Son")
        val activity = AppTestSupport.launchMainActivity()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        waitFor("the cards") { visibleTexts(activity.window.decorView).containsAll(listOf("Alex Doe", "Sam Doe", "Son")) }
        println(visibleTexts(activity.window.decorView))
    }
}
