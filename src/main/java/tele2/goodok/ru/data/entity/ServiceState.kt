package tele2.goodok.ru.data.entity

/**
 * @param isGudokActive сервис "Гудок" - активен
 * @param isReverseGudokActive сервис "Обратный гудок" - активен
 * @param isGudokPlusActive сервис "Гудок+" - активен
 * @param isGudokPlusAvailable сервис "Гудок+" - доступен для подключения
 */
data class ServiceState (
    val isGudokActive: Boolean,
    val isReverseGudokActive: Boolean,
    val isGudokPlusActive: Boolean,
    val isGudokPlusAvailable: Boolean
)
