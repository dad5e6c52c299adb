/*
 * Describes one model: five key strings plus its relations, mapped by relation name.
 */
package com.jalriro.plato.base

interface ModelDefinition {
    val metakey: String
    val datakey: String
    val fetchkey: String
    val dirtykey: String
    val reachkey: String

    val relations: Map<String, RelationDefinition>
}
