/*
 * Looks up a model definition by name; ModelTypes throws on unknown names.
 */
package com.jalriro.plato.base

interface ModelDefinitions {
    fun get(name: String): ModelDefinition
}
