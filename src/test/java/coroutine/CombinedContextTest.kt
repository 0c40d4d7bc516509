/*
 * Checks CombinedContext built from test elements. A lookup by key returns the outermost match,
 * and fold visits elements from the innermost outward. minusKey returns an existing instance when
 * it can. Equality and hashCode ignore the order of the elements.
 */
package coroutine

import kotlin.coroutines.CoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CombinedContextTest {
    /**
     * A class, not an object, and without equals, so every Key() is a distinct key unless the same
     * instance is shared.
     */
    private class Key : CoroutineContext.Key<Named>
    /**
     * Each element gets its own fresh key by default; passing a.key makes an element that competes
     * with a for the same key.
     */
    private class Named(val name: String, override val key: Key = Key()) : CoroutineContext.Element {
        override fun toString() = name
    }

    private val a = Named("A")
    private val b = Named("B")
    private val c = Named("C")
    /**
     * The newer element comes first and the rest second, so abc nests as c around b around a, and
     * fold yields a, b, c.
     */
    private val ab = CombinedContext(b, a)
    private val abc = CombinedContext(c, ab)

    @Test
    fun getAndFold() {
        val newerA = Named("A2", a.key)
        // newerA shares a's key and sits outermost, so the lookup finds it before a.
        assertSame(newerA, CombinedContext(newerA, ab)[a.key])
        assertSame(a, abc[a.key])
        assertEquals(listOf(a, b, c), abc.fold(listOf<Named>()) { acc, e -> acc + e as Named })
        assertEquals("[A, B, C]", abc.toString())
    }

    @Test
    fun minusKey() {
        // Removing the outermost element returns the inner context itself, checked by identity.
        assertSame(ab, abc.minusKey(c.key))
        // When one element is left, the element itself is expected back, not a wrapper around it.
        assertSame(b, ab.minusKey(a.key))
        // A fresh Key() matches no element, so nothing is removed and the same instance comes
        // back.
        assertSame(abc, abc.minusKey(Key()))
        // Removing the middle element yields a new context of c over a, so it is compared by
        // equality rather than identity.
        assertEquals(CombinedContext(c, a), abc.minusKey(b.key))
    }

    @Test
    fun equalityIgnoresOrder() {
        val ba = CombinedContext(a, b)
        assertEquals(ab, ba)
        assertEquals(ab.hashCode(), ba.hashCode())
        // abc has an extra element, so it must not equal ab.
        assertEquals(false, ab == abc)
    }
}
