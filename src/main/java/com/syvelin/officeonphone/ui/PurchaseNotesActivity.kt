/*
 * Shows the fixed membership terms text on a scrollable screen whose back button closes the
 * activity.
 */
package com.syvelin.officeonphone.ui

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity

class PurchaseNotesActivity : BaseActivity() {


    /**
     * The layout returned here must contain views with the ids back and text, because onCreate
     * looks both up and uses them without null checks.
     */
    override fun getLayoutId() = R.layout.activity_purchase_notes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
        val text = findViewById<TextView>(R.id.text)
        // The whole notice is one hard-coded string, with double newlines separating its numbered
        // clauses, so any change to the wording has to be made here rather than in resources.
        text.text = "CAD手机看图会员协议与条款\n" + "选择成为CAD手机看图VIP会员，表明您已知悉并同意以下信息：\n" +
                "1、CAD手机看图VIP会员的付费内容包含：实例讲解，标注知识，工图理解等等。\n\n" +
                "2、CAD手机看图VIP会员包括：多种会员，使用时长取决于您的购买选择。【非永久会员】 可自行进行选择续费，续费后会员时间将叠加；购买【永久会员】后，这一切都无需再付费。。\n\n" +
                "3、CAD手机看图VIP功能，都是虚拟服务，请您确认条款后进行支付，支付成功后，无论你是否在相应服务期限内实际使用该服务或访问CAD手机看图内容，已支付的费用不支持退款。\n\n" +
                "4、当您成功购买VIP会员，如出现依然无法使用您所购买的功能的情况，请您先尝试在设置中查看是否权限未授予。\n\n" +
                "5、Android上购买的CAD手机看图VIP会员无法在 iPhone 上互通使用。\n\n" +
                "6、购买过程中请保持网络畅通。如遇到支付失败、解锁失败等问题，请联系我们。\n\n" +
                "7、客服QQ：SPAREQQ\n\n" +
                "8、为保护您的账号安全，防止账号被盗或恶意共享账号等情况发生，CAD手机看图会员帐号日常仅允许一台设备使用（正常手机更新换代不受影响），同一个会员账号（已绑定手机号、微信号、第三方登录的视为同一账号）异常登录多台手机设备，CAD手机看图有权视情节作出限制登录、限制使用、自动冻结封禁违规账号或其他处理。若您的VIP账号被封禁的，CAD手机看图有权不经通知直接收回该账号使用权、取消该账号VIP会员资格，并不予退还VIP会员服务费且不予支付任何形式的赔偿/补偿。因此造成的损失和责任由您自行承担。\n\n" +
                "9、若您存在下述情形之一的，CAD手机看图有权不予退还您所支付的费用:\n\n" +
                "a)因个人喜好、界面风格问题；\n\n" +
                "b)您有责任保护好自己账户的支付安全，因未妥善保管支付密码及家人错误操作等原因。\n\n" +
                "10、在法律允许的范围内，示例科技公司有权根据产品计划和运营情况独立决定会员服务的具体内容，并享有对本产品及服务的最终解释权。前述决定不经通知立即生效，你同意免责。\n\n" +
                "请保留支付成功后的交易单号，以供我们核实购买信息。 【微信支付】：您可以通过微信来查看交易单号：进入钱包页面，点击右上角“...”，选择交易记录，找到交易记录，进入后查看交易单号。\n\n【支付宝支付】：您可以通过支付宝客户端来查看交易单号，进入“我的”，点击账单，找到交易记录，进入后查看交易单号。"
        // ScrollingMovementMethod lets the TextView itself scroll when the text is taller than the
        // view, so no surrounding ScrollView is needed.
        text.movementMethod = ScrollingMovementMethod.getInstance()
    }
}
