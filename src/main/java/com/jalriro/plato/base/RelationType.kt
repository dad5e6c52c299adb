/*
 * Relation kinds; MyelRelation maps "HasOne" and "HasMany" onto these.
 */
package com.jalriro.plato.base

enum class RelationType {
    OneToOne,
    OneToMany,
}
