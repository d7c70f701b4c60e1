package app.account.dao

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.Room
import io.selnolio.prisonVideo.database.Database
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An in-memory database built from the project's Database_Impl; queries run on the calling thread. */
fun inMemoryDatabase(): Database {
    val context = RuntimeEnvironment.getApplication()
    // Document's enums read their labels from the resources.
    PvcUtils.resources = context.resources
    return Room.inMemoryDatabaseBuilder(context, Database::class.java)
        .allowMainThreadQueries()
        .setQueryExecutor { it.run() }
        .setTransactionExecutor { it.run() }
        .build()
}

/** The value a Room LiveData holds once its query has run and been delivered on the main thread. */
fun <T> LiveData<T>.current(): T? {
    var value: T? = null
    val observer = Observer<T> { value = it }
    observeForever(observer)
    shadowOf(Looper.getMainLooper()).idle()
    removeObserver(observer)
    return value
}
