/*
 * Base for fragments that inflate a data-bound layout and get a view model chosen by their own
 * generic type. onCreateView inflates the layout and ties the binding to the view lifecycle.
 * onViewCreated then finds the view model class, and only after that does it call initView and
 * initListeners, so both can use binding and viewModel.
 */
package com.bravotra.baselib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/** Fragment twin of BaseMVVMActivity: binds getLayoutId(), makes the VM type argument's view model, then initView and initListeners. */
abstract class BaseMVVMFragment<VDB : ViewDataBinding, VM : ViewModel> : Fragment() {
    lateinit var binding: VDB
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    open fun initListeners() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached to container. The parent is passed only for layout parameters,
        // and the fragment manager adds the view.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var type = javaClass.genericSuperclass
        // Climbs the superclasses until one carries type arguments, because a subclass of a
        // subclass has a plain Class as its direct superclass.
        while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
        // Argument 1 is VM. The provider is scoped to this fragment, so the same instance comes
        // back after a configuration change.
        viewModel = ViewModelProvider(this)[type.actualTypeArguments[1] as Class<VM>]
        initView(savedInstanceState)
        initListeners()
    }
}
