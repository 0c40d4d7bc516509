package g

/** The app's activity base. */
typealias m_2 = androidx.appcompat.app.AppCompatActivity
