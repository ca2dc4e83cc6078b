/*
 * Exposes startup as a suspending call that returns a Flow of DataState updates.
 */
package it.app24h.startup.domain

import kotlinx.coroutines.flow.Flow

interface StartupRepository {
    suspend fun start(): Flow<DataState>
}
