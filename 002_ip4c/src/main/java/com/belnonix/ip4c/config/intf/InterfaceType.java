package com.belnonix.ip4c.config.intf;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.EntityFlushable;
import com.evangelsoft.econnect.plant.EntityListable;
import com.evangelsoft.econnect.session.RemoteException;

/**
 * 接口定义的远程调用接口
 */
public interface InterfaceType extends EntityListable, EntityFlushable {
    /**
     * 获取所有数据
     */
    boolean list1(Object filter, VariantHolder<String> datas,
            VariantHolder<String> errMsg) throws RemoteException;
}
