package screenscope

import androidx.lifecycle.ViewModelProvider

/**
 * What a screen gets from the app: the factory of its view models, each of which loads its own
 * data. The Controller registers it.
 */
class ScreenComponent {

    val viewModelFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
}
