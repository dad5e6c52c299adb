/*
 * Reverse kinds, parsed by MyelReverseRelation from strings matching these names.
 */
package com.jalriro.plato.base

enum class ReverseRelationType {
    ReverseOne,
    ReverseMany,
}
