/*
 * Describes a relation's reverse side: its kind and a key string.
 */
package com.jalriro.plato.base

interface ReverseDefinition {
    val type: ReverseRelationType
    val key: String
}
