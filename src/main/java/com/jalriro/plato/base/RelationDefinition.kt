/*
 * Describes a relation: its kind, the target model name and an optional reverse side.
 */
package com.jalriro.plato.base

interface RelationDefinition {
    val type: RelationType
    val model: String
    val reverse: ReverseDefinition?
}
