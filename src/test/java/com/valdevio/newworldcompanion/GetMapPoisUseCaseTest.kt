/*
 * Checks the Resource returned by GetMapPoisUseCase.loadMapPois in both outcomes: SUCCESS carrying
 * the server's JSON while the local POI server runs, and ERROR with null data and a message when
 * nothing answers.
 */
package com.valdevio.newworldcompanion

import com.valdevio.newworldcompanion.data.Resource
import com.valdevio.newworldcompanion.data.usecase.GetMapPoisUseCase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GetMapPoisUseCaseTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun poiServerAnswerIsSuccessWithItsJson() {
        val server = startPoiServer()
        try {
            // runBlocking makes the test wait until loadMapPois has finished inside a coroutine.
            val resource = runBlocking { GetMapPoisUseCase().loadMapPois(context) }
            assertEquals(Resource.Status.SUCCESS, resource.status)
            assertTrue(resource.data!!.getAsJsonObject("windsward").has("amrine"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun unreachableServerIsErrorWithNullDataAndMessage() {
        // No server is started in this test, so the request to the configured URL fails.
        val resource = runBlocking { GetMapPoisUseCase().loadMapPois(context) }
        assertEquals(Resource.Status.ERROR, resource.status)
        assertNull(resource.data)
        assertNotNull(resource.message)
    }
}
