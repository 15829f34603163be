/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.cmcm.game.core.internal;

class Placeholder {

}
