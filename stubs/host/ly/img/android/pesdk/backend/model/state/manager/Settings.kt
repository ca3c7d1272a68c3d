// Stand-in for the editor SDK's settings type: persistable state that tool panels record in their history.
package ly.img.android.pesdk.backend.model.state.manager

abstract class Settings<T : Settings<T>> : ImglyPersistableState()
