/*
 * Renders the survey rows and turns taps into events. submit replaces the whole list and rebinds
 * every row, and each row's layout resource doubles as its view type. Option taps go out on
 * answersInteractions and button taps on submitInteractions. Both are PublishSubjects, so only
 * taps made after someone subscribes are delivered.
 */
package app.survey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbero.azimov.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The survey rows: titles, questions with their options, and each survey's send button. A chosen
 * option and a tap on the button come out as the screen's interactions.
 */
class SurveyAdapter : RecyclerView.Adapter<SurveyAdapter.Holder>() {

    private val items = mutableListOf<SurveyListItem>()
    private val answers = PublishSubject.create<SurveyAnswer<*>>()
    private val submits = PublishSubject.create<SurveyAction>()

    fun answersInteractions(): Observable<SurveyAnswer<*>> = answers

    fun submitInteractions(): Observable<SurveyAction> = submits

    fun submit(surveyItems: List<SurveyListItem>) {
        items.clear()
        items.addAll(surveyItems)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The layout id is the view type, and onCreateViewHolder inflates it as is.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is SurveyListItem.Header -> R.layout.survey_header
        is SurveyListItem.QuestionItem -> R.layout.survey_question
        is SurveyListItem.Submit -> R.layout.survey_submit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val item = items[position]) {
            is SurveyListItem.Header -> holder.itemView.findViewById<TextView>(R.id.title).text = item.title
            is SurveyListItem.QuestionItem -> bindQuestion(holder.itemView, item)
            is SurveyListItem.Submit -> holder.itemView.findViewById<Button>(R.id.survey_submit).apply {
                text = item.label
                isEnabled = item.enabled
                // The listener captures the item of this bind, and a later submit rebinds the row
                // with its new item.
                setOnClickListener { submits.onNext(SurveyAction(item.surveyId)) }
            }
        }
    }

    private fun bindQuestion(view: View, item: SurveyListItem.QuestionItem) {
        view.findViewById<TextView>(R.id.title).text = item.question.text
        val options = view.findViewById<RadioGroup>(R.id.survey_options)
        // A recycled holder keeps the radio buttons of its last question, so they are removed
        // before this question's options are added.
        options.removeAllViews()
        item.question.options.forEach { option ->
            options.addView(RadioButton(view.context).apply {
                text = option
                // An answer equal to this option checks it. A null answer, or one that matches no
                // option, leaves all options unchecked.
                isChecked = option == item.answer
                // Rows of a survey already sent are disabled, so they emit no more answers.
                isEnabled = item.editable
                setOnClickListener { answers.onNext(SurveyAnswer(item.surveyId, item.question.id, option)) }
            })
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
