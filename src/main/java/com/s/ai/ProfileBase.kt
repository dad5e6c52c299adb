/*
 * Sealed, stateless root type that ReaderProfileList extends.
 */
package com.s.ai

sealed class ProfileBase
