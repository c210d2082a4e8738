package com.norradex.app28108.ModelClasses.StoreModel

/**
 * Folder names of the store's images, placed between aws_url/user_id/app_id/ and the file name.
 */
data class AwsDirectory(
    val loginRegister: LoginRegister? = LoginRegister()
)

data class LoginRegister(
    val loginBackground: LoginBackground? = LoginBackground(),
    val loginLogo: LoginLogo? = LoginLogo()
)

data class LoginBackground(
    val background: String? = null
)

data class LoginLogo(
    val logo: String? = null
)
